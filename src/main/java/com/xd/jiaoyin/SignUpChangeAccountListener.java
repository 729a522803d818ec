package com.xd.jiaoyin;

import android.content.DialogInterface;

import com.ixmefen.app2.AppPreferences;

/**
 * Dialog button that continues sign-up with the given account.
 */
class SignUpChangeAccountListener implements DialogInterface.OnClickListener {
    final SignUpAccountInputActivity activity;
    final String account;

    SignUpChangeAccountListener(SignUpAccountInputActivity activity, String account) {
        this.activity = activity;
        this.account = account;
    }

    public void onClick(DialogInterface dialog, int which) {
        // The account is marked with setVerificationCodeNoTry before the activity saves it and
        // continues.
        AppPreferences.setVerificationCodeNoTry(activity, account);
        activity.saveAccountAndContinue();
    }
}

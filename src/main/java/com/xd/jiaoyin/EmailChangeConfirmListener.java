package com.xd.jiaoyin;

import android.content.DialogInterface;

import com.ixmefen.app2.AppPreferences;

/**
 * Confirm button of the change-email dialog.
 */
class EmailChangeConfirmListener implements DialogInterface.OnClickListener {
    final SettingsInputEmailActivity activity;
    final String email;

    EmailChangeConfirmListener(SettingsInputEmailActivity activity, String email) {
        this.activity = activity;
        this.email = email;
    }

    /**
     * The email is marked through setVerificationCodeNoTry before the activity moves to the
     * verification code screen.
     */
    public void onClick(DialogInterface dialog, int which) {
        AppPreferences.setVerificationCodeNoTry(activity, email);
        activity.goToVerificationCode();
    }
}

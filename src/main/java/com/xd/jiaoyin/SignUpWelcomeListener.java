/*
 * Dialog button that calls SetPasswordActivity.clearAppData and then opens Welcome2Activity with
 * the entered account through toNext.
 */
package com.xd.jiaoyin;

import android.content.DialogInterface;
import android.content.Intent;

class SignUpWelcomeListener implements DialogInterface.OnClickListener {
    final SignUpAccountInputActivity activity;
    final String account;

    SignUpWelcomeListener(SignUpAccountInputActivity activity, String account) {
        this.activity = activity;
        this.account = account;
    }

    public void onClick(DialogInterface dialog, int which) {
        SetPasswordActivity.clearAppData(activity);
        Intent intent = new Intent(
                activity.getApplicationContext(),
                Welcome2Activity.class
        );
        // The receiving screen must read the account back with the key "account".
        intent.putExtra("account", account);

        activity.toNext(intent);
    }
}

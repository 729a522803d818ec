/*
 * Dialog button that exits the verification screen by calling toPrev, with no other state change.
 */
package com.xd.jiaoyin;

import android.content.DialogInterface;

class VerificationExitDialogListener implements DialogInterface.OnClickListener {
    final SettingsVerifivationCodeActivity activity;

    VerificationExitDialogListener(SettingsVerifivationCodeActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.toPrev();
    }
}

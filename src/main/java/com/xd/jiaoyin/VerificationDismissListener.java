/*
 * Dialog button that leaves the verification screen through toPrev, with no other state change.
 */
package com.xd.jiaoyin;

import android.content.DialogInterface;

class VerificationDismissListener implements DialogInterface.OnClickListener {
    final SettingsVerifivationCodeActivity activity;

    VerificationDismissListener(SettingsVerifivationCodeActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.toPrev();
    }
}

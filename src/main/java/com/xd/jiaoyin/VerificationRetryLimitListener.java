/*
 * Dialog button that checks the retry limit. Once retryCount is 3 or more, it resets the count to
 * 0 and leaves via toPrev. Below 3, the click does nothing here.
 */
package com.xd.jiaoyin;

import android.content.DialogInterface;

class VerificationRetryLimitListener implements DialogInterface.OnClickListener {
    final SettingsVerifivationCodeActivity activity;

    VerificationRetryLimitListener(SettingsVerifivationCodeActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        if(activity.retryCount >= 3) {
            activity.retryCount = 0;
            activity.toPrev();
        }
    }
}

/*
 * Runnable that runs the activity's initOnCreate later, passing the Bundle captured when the
 * runnable was constructed.
 */
package com.xd.jiaoyin;

import android.os.Bundle;

class VerificationInitRunnable implements Runnable {
    final SettingsVerifivationCodeActivity activity;
    final Bundle savedState;

    VerificationInitRunnable(SettingsVerifivationCodeActivity activity, Bundle savedState) {
        this.activity = activity;
        this.savedState = savedState;
    }

    public void run() {
        activity.initOnCreate(savedState);
    }
}

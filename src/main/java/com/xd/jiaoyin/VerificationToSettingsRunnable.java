/*
 * Runnable that sends the verification screen on to SettingsActivity through the activity's
 * navigateTo.
 */
package com.xd.jiaoyin;

class VerificationToSettingsRunnable implements Runnable {
    final SettingsVerifivationCodeActivity activity;

    VerificationToSettingsRunnable(SettingsVerifivationCodeActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.navigateTo(SettingsActivity.class);
    }
}

/*
 * Back handler that returns to the previous screen through toPrev and changes no other state.
 */
package com.xd.jiaoyin;

import android.view.View;

class VerificationBackListener implements View.OnClickListener {
    final SettingsVerifivationCodeActivity activity;

    VerificationBackListener(SettingsVerifivationCodeActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.toPrev();
    }
}

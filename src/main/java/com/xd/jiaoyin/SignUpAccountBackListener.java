/*
 * Back handler for the sign-up account screen. It writes sign-up step 1 to AppPreferences, then
 * returns to the previous screen through toPrev.
 */
package com.xd.jiaoyin;

import android.view.View;

import com.ixmefen.app2.AppPreferences;

class SignUpAccountBackListener implements View.OnClickListener {
    final SignUpAccountInputActivity activity;

    SignUpAccountBackListener(SignUpAccountInputActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        AppPreferences.setSignUpStep(activity, 1);
        activity.toPrev();
    }
}

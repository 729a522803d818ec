/*
 * Runs the activity's name check when the keyboard's Done action fires and reports the event
 * handled. Any other action id returns false and is left to default handling.
 */
package com.xd.jiaoyin;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SignUpInfoEditorActionListener implements TextView.OnEditorActionListener {
    final SignUpInfoActivity activity;

    SignUpInfoEditorActionListener(SignUpInfoActivity activity) {
        this.activity = activity;
    }

    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean result = false;

        if (actionId == EditorInfo.IME_ACTION_DONE) {
            activity.checkNameOnTouch();
            result = true;
        }

        return result;
    }
}

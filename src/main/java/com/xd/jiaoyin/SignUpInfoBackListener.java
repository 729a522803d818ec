/*
 * Back handler that calls SetPasswordActivity.clearAppData with the clicked view's context, then
 * returns through toPrev.
 */
package com.xd.jiaoyin;

import android.view.View;

class SignUpInfoBackListener implements View.OnClickListener {
    final SignUpInfoActivity activity;

    SignUpInfoBackListener(SignUpInfoActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        SetPasswordActivity.clearAppData(v.getContext());
        activity.toPrev();
    }
}

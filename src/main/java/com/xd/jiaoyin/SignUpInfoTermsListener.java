package com.xd.jiaoyin;

import android.view.View;

/**
 * Tap on the terms area shows an info tip.
 */
class SignUpInfoTermsListener implements View.OnClickListener {
    final SignUpInfoActivity activity;

    SignUpInfoTermsListener(SignUpInfoActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // SNS sign-ups see hints_info_sns and others see hints_info. Both are passed to showTip
        // with true.
        if(activity.isSnsSignUp) {
            activity.showTip(
                    activity.getResources().getString(R.string.hints_info_sns),
                    true
            );
        } else {
            activity.showTip(
                    activity.getResources().getString(R.string.hints_info),
                    true
            );
        }
    }
}

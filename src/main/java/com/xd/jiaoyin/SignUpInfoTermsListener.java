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
        // SNS sign-ups see hints_info_sns and others see hints_info. Both are shown through
        // showNameTip.
        if(activity.isSnsSignUp) {
            activity.showNameTip(
                    activity.getResources().getString(R.string.hints_info_sns));
        } else {
            activity.showNameTip(
                    activity.getResources().getString(R.string.hints_info));
        }
    }
}

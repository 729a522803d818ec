/*
 * Starts the social-network authorization screen for the Tencent platform when the view is
 * clicked.
 */
package com.xd.jiaoyin;

import android.view.View;

import com.ixmefen.moment.SnsPlatform;

class TencentAuthorizeClickListener implements View.OnClickListener {

    final Welcome2Activity activity;

    TencentAuthorizeClickListener(Welcome2Activity v) {
        activity = v;
    }

    @Override
    public void onClick(View arg0) {
        activity.toSNSAuthorizeActivity(SnsPlatform.SNS_TENCENT);
    }
}

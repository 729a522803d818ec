/*
 * Starts the social-network authorization screen for the Sina platform when clicked.
 */
package com.xd.jiaoyin;

import android.view.View;

import com.ixmefen.moment.SnsPlatform;

class SinaAuthorizeClickListener implements View.OnClickListener {

    final Welcome2Activity activity;

    SinaAuthorizeClickListener(Welcome2Activity v) {
        activity = v;
    }

    @Override
    public void onClick(View arg0) {
        activity.toSNSAuthorizeActivity(SnsPlatform.SNS_SINA);
    }
}

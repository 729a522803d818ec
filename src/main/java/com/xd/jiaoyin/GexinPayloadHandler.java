/*
 * A Runnable that handles a Gexin push payload string. If a user is signed in with stored login
 * credentials, it logs the payload and passes it to the receiver for handling, but only while the
 * app is in the background.
 */
package com.xd.jiaoyin;

import android.content.Context;
import android.text.TextUtils;

import com.ixmefen.app2.AppPreferences;
import com.ixmefen.utility.IxmeFenLog;

/*package-local*/ class GexinPayloadHandler implements Runnable {

    final GexinSdkMsgReceiver receiver;
    final Context context;
    final String payload;

    /*package-local*/ GexinPayloadHandler(final GexinSdkMsgReceiver receiver, final Context context, final String payload) {
        this.receiver = receiver;
        this.context = context;
        this.payload = payload;
    }

    @Override
    public void run() {
        final long userId = AppPreferences.getUserId(context);
        final String loginToken = AppPreferences.getLoginToken(context, userId);
        final String loginTokenSecret = AppPreferences.getLoginTokenSecret(context, userId);
        // The user id must be non-zero and both the login token and the secret must be non-empty;
        // otherwise the payload is ignored.
        if (0l != userId && !TextUtils.isEmpty(loginToken) && !TextUtils.isEmpty(loginTokenSecret)) {
            IxmeFenLog.i("gcm", "GCMIntentService onMessage: " + payload);
            // In the foreground the payload is only logged.
            if (!receiver.isAppInForeground(context)) {
                receiver.handleMessage(context, payload);
            }
        }
    }

}

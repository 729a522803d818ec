/*
 * A Runnable that processes an incoming GCM message intent. It first checks that a user is signed
 * in with stored login credentials. It then reads the "payload" extra, logs it, and passes it to
 * the service for handling only while the app is in the background.
 */
package com.xd.jiaoyin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixmefen.app2.AppPreferences;
import com.ixmefen.utility.IxmeFenLog;

/*package-local*/ class GcmPayloadHandler implements Runnable {

    final GCMIntentService service;
    final Context context;
    final Intent intent;

    /*package-local*/ GcmPayloadHandler(final GCMIntentService service, final Context context, final Intent intent) {
        this.service = service;
        this.context = context;
        this.intent = intent;
    }

    @Override
    public void run() {
        final long userId = AppPreferences.getUserId(context);
        final String loginToken = AppPreferences.getLoginToken(context, userId);
        final String loginTokenSecret = AppPreferences.getLoginTokenSecret(context, userId);
        // All three must hold: a non-zero user id and a non-empty login token and token secret.
        // Otherwise the message is dropped without logging.
        if (0l != userId && !TextUtils.isEmpty(loginToken) && !TextUtils.isEmpty(loginTokenSecret)) {
            final Bundle bundle = intent.getExtras();
            final String body = bundle.getString("payload");
            IxmeFenLog.i("gcm", "GCMIntentService onMessage: " + body);
            // While the app is in the foreground the payload is only logged, not handled.
            if (!service.isAppInForeground(context)) {
                service.handleMessage(context, body);
            }
        }
    }

}

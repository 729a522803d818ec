/*
 * A Runnable that uploads a GCM registration id for the active user when it differs from the push
 * token stored in preferences. It creates the service's shared uploader on first use.
 */
package com.xd.jiaoyin;

import android.content.Context;
import android.text.TextUtils;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.app2.AppPreferences;
import com.ixmefen.moment.PushTokenUploader;
import com.ixmefen.moment.UserSession;

/*package-local*/ class GcmTokenUpdater implements Runnable {

    final GCMIntentService service;
    final Context context;
    final String registrationId;

    /*package-local*/ GcmTokenUpdater(final GCMIntentService service, final Context context, final String registrationId) {
        this.service = service;
        this.context = context;
        this.registrationId = registrationId;
    }

    @Override
    public void run() {
        final AppComponents appComponents = AppComponents.getInstance();
        final UserSession userSession = appComponents.getUserCache().getActiveUser();
        // With no active user session nothing is uploaded.
        if (null != userSession) {
            final String token = AppPreferences.getPushToken(context);
            // An empty stored token or any mismatch triggers an upload; an equal token skips it.
            if (TextUtils.isEmpty(token) || !registrationId.equals(token)) {
                // The uploader is kept on the service, so it is built once and reused by later
                // updates.
                if (null == service.tokenUploader) {
                    service.tokenUploader = new PushTokenUploader();
                }
                service.tokenUploader.uploadToken(registrationId);
            }
        }
    }

}

/*
 * A Runnable that uploads a Gexin registration id for the active user when it differs from the
 * push token stored in preferences. It lazily creates the uploader held on the receiver.
 */
package com.xd.jiaoyin;

import android.content.Context;
import android.text.TextUtils;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.app2.AppPreferences;
import com.ixmefen.moment.PushTokenUploader;
import com.ixmefen.moment.UserSession;

/*package-local*/ class GexinTokenUpdater implements Runnable {

    final GexinSdkMsgReceiver receiver;
    final Context context;
    final String registrationId;

    /*package-local*/ GexinTokenUpdater(final GexinSdkMsgReceiver receiver, final Context context, final String registrationId) {
        this.receiver = receiver;
        this.context = context;
        this.registrationId = registrationId;
    }

    @Override
    public void run() {
        final AppComponents appComponents = AppComponents.getInstance();
        final UserSession userSession = appComponents.getUserCache().getActiveUser();
        // Without an active user session the task does nothing.
        if (null != userSession) {
            final String token = AppPreferences.getPushToken(context);
            // An upload happens when no token is stored or the stored token differs. A matching
            // token means no upload.
            if (TextUtils.isEmpty(token) || !registrationId.equals(token)) {
                // The uploader lives on the receiver, so later updates reuse the same instance.
                if (null == receiver.tokenUploader) {
                    receiver.tokenUploader = new PushTokenUploader();
                }
                receiver.tokenUploader.uploadToken(registrationId);
            }
        }
    }

}

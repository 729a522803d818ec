/*
 * Request task submitted by PushTokenUploader with SET access; its onReset hook saves the uploaded
 * token into app preferences and logs the upload as a success.
 */
package com.ixmefen.moment;

import android.content.Context;

import com.ixmefen.api.AccessType;
import com.ixmefen.app2.AppPreferences;
import com.ixmefen.protocol.Request;
import com.ixmefen.utility.IxmeFenLog;

class PushTokenUploadTask extends ObserverTaskAdapter {
    final PushTokenUploader uploader;
    final Context context;
    final String pushToken;

    PushTokenUploadTask(PushTokenUploader uploader, Request request,
	    Context context, String pushToken) {
	super(uploader, request);
	this.uploader = uploader;
	this.context = context;
	this.pushToken = pushToken;
    }

    @Override
    public void onReset() {
	// Only the token carried by this task is stored, so a later upload overwrites it.
	AppPreferences.setPushToken(context, pushToken);
	IxmeFenLog.i("gcm", "pushToken upload success");
    }

    @Override
    public AccessType getAccessType() {
	return AccessType.SET;
    }
}

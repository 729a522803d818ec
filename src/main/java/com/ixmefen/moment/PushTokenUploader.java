/*
 * Uploads a push token for the active user as a named-data request keyed by the device ID, and
 * marks itself as updating while the request is queued.
 */
package com.ixmefen.moment;

import android.content.Context;
import android.text.TextUtils;

import com.ixmefen.api.TaskType;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.h.request.NamedDataRequest;
import com.ixmefen.utility.StringHelper;

public class PushTokenUploader extends UpdatableObservable {
    public boolean uploadToken(String pushToken) {
	// While an upload is running, later calls return true without sending a second request.
	if (isUpdating()) {
	    return true;
	}

	if (TextUtils.isEmpty(pushToken)) {
	    return false;
	}

	AppComponents components = AppComponents.getInstance();
	UserSession session = components.getUserCache().getActiveUser();
	if (session == null) {
	    return false;
	}
	Context context = components.getContext();

	NamedDataRequest request = new NamedDataRequest(session,
		StringHelper.getDeviceID(context), pushToken.getBytes());

	PushTokenUploadTask uploadTask = new PushTokenUploadTask(this, request,
		context, pushToken);
	// The update begins before submit and is ended again if submission fails.
	beginUpdate();
	boolean started = components.getRequestManager().submitTask(
		TaskType.PARALLEL_TASK, "queue_global",
		uploadTask);
	if (!started) {
	    endUpdate();
	    return false;
	}
	return true;
    }

}

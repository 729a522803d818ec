/*
 * Observable that loads a JSON configuration through a ProfileJsonTask and keeps the latest object
 * for getJson. It is null until the task stores one.
 */
package com.ixmefen.moment;

import org.json.JSONObject;

import com.ixmefen.api.TaskType;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.h.request.ConfigUrlRequest;

public class ProfileJsonLoader extends UpdatableObservable {

	private JSONObject json;

	final void setJson(final JSONObject json) {
		this.json = json;
	}

	/**
	 * Returns false only when the task cannot be queued. A call made while a load is running does
	 * nothing and returns true.
	 */
	public boolean loadProfile() {
		boolean result = true;
		if (!isUpdating()) {
			final ConfigUrlRequest request = new ConfigUrlRequest();
			final ProfileJsonTask task = new ProfileJsonTask(this, request);
			beginUpdate();
			if (!AppComponents.getInstance().getRequestManager().submitTask(TaskType.PARALLEL_TASK, "queue_global", task)) {
				endUpdate();
				result = false;
			}
		}
		return result;
	}

	public JSONObject getJson() {
		return json;
	}
}

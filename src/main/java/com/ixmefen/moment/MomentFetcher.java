/*
 * Loads the users tied to one moment by submitting a MomentFetchTask on the global parallel queue.
 * The task later feeds the returned ids back into this loader's loadUsers.
 */
package com.ixmefen.moment;

import com.ixmefen.api.TaskType;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.protocol.Request;
import com.ixmefen.h.request.PositionRequest;

import junit.framework.Assert;

public class MomentFetcher extends UserListLoader {
	public boolean reportMoment(Moment moment) {
		// The moment must not be null; the assertion fails before any request is built.
		Assert.assertNotNull(moment);
		boolean result;
		// A request already in flight counts as success, and no second request is sent.
		if (isUpdating()) {
			result = true;
		}else {
			UserSession viewer = AppComponents.getInstance().getUserCache().getActiveUser();
			// Without an active user no request can be built, so false is returned.
			if(viewer == null)
				result = false;
			else {
				Request request = new PositionRequest(viewer, moment.getUser().getUserId(), moment.getMomentID());
				MomentFetchTask task = new MomentFetchTask(this, request, moment);
				// The update begins before submission so that a rejected submit can be rolled back
				// with endUpdate, keeping isUpdating accurate.
				beginUpdate();
				if(!AppComponents.getInstance().getRequestManager().submitTask(TaskType.PARALLEL_TASK, "queue_global", task)) {
					endUpdate();
					result = false;
				}else {
					result = true;
				}
			}
		}
		return result;
	}
}

/*
 * Starts a friend-list refresh for the active user by submitting a ListRequest wrapped in a
 * FriendListCallback, whose ids come back to loadUsers, and keeps out self, shared-to and friend
 * users.
 */
package com.ixmefen.moment;

import com.ixmefen.api.TaskType;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.h.request.ListRequest;

public class FriendUpdateTask extends UserListLoader {
	public boolean startFriendUpdate() {
		boolean r = true;
		if (isUpdating() == false) {
			UserSession session = AppComponents.getInstance()
					.getUserCache().getActiveUser();
			if (session == null) {
				return false;
			}

			ListRequest req = new ListRequest(session);
			FriendListCallback task = new FriendListCallback(this, req);
			// The update is begun before submitting; if the queue refuses the task, endUpdate
			// undoes it and false is returned.
			beginUpdate();
			if (!AppComponents.getInstance().getRequestManager()
					.submitTask(TaskType.PARALLEL_TASK, "queue_global", task)) {
				endUpdate();
				r = false;
			}
		}
		return r;
	}

	@Override
	protected boolean acceptUser(User user) {
		switch (user.getRelationship()) {
		case SELF:
		case SHARED_TO:
		case FRIEND:
			return false;
		default:
			break;
		}
		
		return super.acceptUser(user);
	}

}

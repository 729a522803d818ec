/*
 * Loads the ids linked to a given user through a FollowRequest. Whenever the held user list is
 * replaced, it requests the relationship, last moment content and last check-in of every held user
 * in one batch.
 */
package com.ixmefen.moment;

import java.util.ArrayList;

import junit.framework.Assert;

import com.ixmefen.api.TaskType;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.h.request.GetIdsByIdRequest;
import com.ixmefen.h.request.UserInfoField;

public class FollowList extends UserListLoader {
	
	
	/**
	 * user must not be null. Returns false when there is no active session or the task is refused,
	 * and true without sending anything when an update is already running.
	 */
	public boolean loadFriendsOf(User user) {
		boolean ret = true;
		Assert.assertNotNull(user);
		if (!isUpdating()) {
			UserSession current = AppComponents.getInstance()
					.getUserCache().getActiveUser();
			if (current == null) {
				ret = false;
			} else {
				GetIdsByIdRequest request = new GetIdsByIdRequest(current,
						user.getUserId());

				FollowRequest followedRequest = new FollowRequest(
						FollowList.this, request);
				beginUpdate();
				if (!AppComponents
						.getInstance()
						.getRequestManager()
						.submitTask(TaskType.PARALLEL_TASK, 
								"queue_global",
								followedRequest)) {
					endUpdate();
					ret = false;
				}
			}

		}
		return ret;
	}
	
	@Override
	protected void replaceUsers(ArrayList list) {
		super.replaceUsers(list);
		// Runs after the base class has stored the new list, so the batch request covers exactly
		// the users now held.
		ArrayList users = this.getUsers();
		if(users != null){
			MomentUpdateBatch batch = new MomentUpdateBatch();
			batch.updateUsers(
					(User[]) users.toArray(new User[users
							.size()]),
					(short) (UserInfoField.RELATIONSHIP.getFlag() | UserInfoField.LAST_MOMENT_CONTENT
							.getFlag() | UserInfoField.LAST_CHECK_IN
							.getFlag()));
		}
	}
}

/*
 * Keeps the list of users whose relationship is SHARED_BY_WARTING. startSync asks the server for
 * the active user's ids, and the callback feeds them to the inherited loadUsers, which installs
 * the list through replaceUsers. replaceUsers stamps every user with that relationship before the
 * base filter calls acceptUser, so fetched users pass the filter.
 */
package com.ixmefen.moment;

import com.ixmefen.api.TaskType;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.protocol.Request;
import com.ixmefen.h.request.GetUserIdsRequest;

import java.util.ArrayList;

/**
 * 关系为SHARED_BY_WARTING的用户列表
 */
public class SharedByWaitingSync extends UserListLoader {
	
	/**
	 * 开始同步用户列表
	 * @return	是否成功
	 */
	public boolean startSync() {
		boolean result = true;
		
		if (!isUpdating()) {
			UserSession active = AppComponents.getInstance().getUserCache().getActiveUser();
			
			// With no active user nothing is submitted and false is returned; if a sync is already
			// running the method returns true.
			if (active != null) {
				// 建立Request及回调
				Request request = new GetUserIdsRequest(active);
				SharedByWaitingCallback callback = new SharedByWaitingCallback(this, request);
				
				// 开始同步
				beginUpdate();
				if (!AppComponents.getInstance().getRequestManager().submitTask(TaskType.PARALLEL_TASK, "queue_global", callback)) {
					endUpdate();
					result = false;
				}
			}
			else {
				result = false;
			}
		}
		
		return result;
	}
	
	
	
	@Override
	protected boolean acceptUser(User instance) {
		boolean accept = false;
		// Users with any other relationship are rejected; SHARED_BY_WARTING users still go through
		// the base acceptUser, which accepts every user.
		switch (instance.getRelationship()) {
		case SHARED_BY_WARTING:
			accept = super.acceptUser(instance);
			break;
		}
		return accept;
	}
	
	@Override
	protected void replaceUsers(ArrayList users) {
		for (User user : (ArrayList<User>)users) {
			user.setRelationship(RelationType.SHARED_BY_WARTING);
		}
		super.replaceUsers(users);
	}
}

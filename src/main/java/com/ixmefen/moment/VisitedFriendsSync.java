/*
 * Stored user list for a target user, kept under the key visited_friends, that grows with each
 * sync. Users fetched from the server are put ahead of the existing ones, and the merged list is
 * saved.
 */
package com.ixmefen.moment;

import com.ixmefen.api.TaskType;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.protocol.Request;
import com.ixmefen.h.request.GetOnlineUsersRequest;

import java.util.ArrayList;

/**
 * 访问过的朋友列表
 */
public class VisitedFriendsSync extends StoredIdList {
	
	/**
	 * 构造方法
	 * @param target	好友的用户资料
	 */
	public VisitedFriendsSync(User target) {
		super(target);
	}

	/**
	 * Because this does nothing, an empty or missing id list leaves the current list unchanged
	 * instead of emptying it.
	 */
	@Override
	protected void resetUsers() {
		// 不要将当前列表清空
	}
	
	@Override
	protected void replaceUsers(ArrayList users) {
		// Fetched users come first, followed by the current ones, and no acceptUser filtering is
		// applied here. Example: a current list [A,B] and fetched users [C] give [C,A,B].
		if (this.users != null)
			users.addAll(this.users);
		
		this.users = users;
		
		save();
	}
	

	@Override
	protected String getStorageKey() {
		return "visited_friends";
	}

	/**
	 * 开始同步用户列表
	 * @return	是否成功
	 */
	public boolean startSync() {
		// Returns false when there is no active user or the submission is refused, and true when a
		// sync is already running.
		boolean result = true;
		
		if (!isUpdating()) {
			UserSession active = AppComponents.getInstance().getUserCache().getActiveUser();
			
			if (active != null) {
				// 建立Request及ObserverTaskListener
				Request request = new GetOnlineUsersRequest(active);
				VisitedFriendsCallback callback = new VisitedFriendsCallback(this, request);
				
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
}

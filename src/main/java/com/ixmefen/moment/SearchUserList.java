/*
 * Pages through a keyword user search, 20 users per page, adding each page to the held list. A new
 * keyword clears the list and restarts at page 1. hasMore becomes false once a page comes back
 * short or the base class resets the users, and searchUsers then refuses to send. acceptUser
 * rejects users whose relationship is SELF and users already held.
 */
package com.ixmefen.moment;

import java.util.ArrayList;

import com.ixmefen.api.TaskType;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.h.request.TypedPayloadRequest;

public class SearchUserList extends UserListLoader {
	private byte page = 0;
	private String keyword;
	private boolean hasMore = true;


	public boolean canLoadMore(){
		return hasMore;
	}
	@Override
	public void clearUsers(){
		super.clearUsers();
		page = 0;
		hasMore = true;
	}
	
	@Override
	protected boolean acceptUser(User user) {
		
		switch (user.getRelationship()) {
		case SELF:
			return false;
		default:
			ArrayList items = getUsers();
			if(items != null && items.contains(user))
				return false;
			return super.acceptUser(user);
		}

	}
	
	@Override
	protected void resetUsers() {
		super.resetUsers();
		hasMore = false;

	}
	
	@Override
	protected void replaceUsers(ArrayList list) {
		// a page shorter than the requested size means there is nothing more to load
		if (list == null || 20 > list.size()) {
			hasMore = false;
		}
		// The base class replaces the list, so the old list is kept first and the new page is
		// added to its end. On the first page there is no old list, and the page itself becomes
		// the list.
		ArrayList users = getUsers();
		super.replaceUsers(list);
		if(users != null){
			ArrayList items = getUsers();
			if(items != null){
				users.addAll(items);
			}
			this.users = users;
		}

				
		
	}
	
	public boolean searchUsers(String keyword) {
		
		boolean ret = true;
		if (!isUpdating()) {
			UserSession session = AppComponents.getInstance()
					.getUserCache().getActiveUser();
			if (session == null) {
				ret = false;
			} else{
				// keyword must not be null. A changed keyword clears the users, which resets page
				// and hasMore before the request is built.
				if(!keyword.equals(this.keyword)){
					this.keyword = keyword;
					clearUsers();
				}
				if(!canLoadMore()){
					ret = false;
				}
				else{
				// page is incremented before use, so the first request asks for page 1; being a
				// byte, it wraps to negative after 127.
				TypedPayloadRequest payloadRequest = new TypedPayloadRequest(session, 
						++page,(byte) 20, keyword);

				UserInfoCallback callback = new UserInfoCallback(
						this, payloadRequest);
				beginUpdate();
				if (!AppComponents
						.getInstance()
						.getRequestManager()
						.submitTask(TaskType.PARALLEL_TASK,
								"queue_global",
								callback)) {
					endUpdate();
					ret = false;
				}
				}
			}

		}
		return ret;
	}
}

/*
 * Listener for the online-users request of VisitedFriendsSync: on the UI thread it casts the
 * response to LongArrayBody and passes its keys to the owner's loadUsers.
 */
package com.ixmefen.moment;

import com.ixmefen.api.AccessType;
import com.ixmefen.protocol.Request;
import com.ixmefen.protocol.Response;
import com.ixmefen.net.response.LongArrayBody;

/**
 * 访问过的朋友列表的请求回调
 */
class VisitedFriendsCallback extends ObserverTaskAdapter {
	
	/** 持有人 */
	final VisitedFriendsSync owner;
	
	VisitedFriendsCallback(VisitedFriendsSync owner, Request request) {
		super(owner, request);
		
		// 存储引用
		this.owner = owner;
	}
	
	@Override
	public void onResultAtUIThread(Response body) {
		try {
			// A response of any other type is logged and the list stays as it was.
			LongArrayBody keys = (LongArrayBody)body;
			
			// 取出用户ID，更新用户列表
			owner.loadUsers(keys.keys);
		}
		catch(ClassCastException e) {
			e.printStackTrace();
		}
	}

	@Override
	public AccessType getAccessType() {
		return AccessType.GET;
	}
}

/*
 * Request with SET access. When its UI-thread result is a UserListResponse, the returned user
 * entries go to SnsFriendManager.handleContactResults; any other response type is ignored without
 * a trace.
 */
package com.ixmefen.moment;

import com.ixmefen.api.AccessType;
import com.ixmefen.protocol.Request;
import com.ixmefen.protocol.Response;
import com.ixmefen.net.response.UserListResponse;

class FriendSetRequest extends ObserverTaskAdapter {
	final SnsFriendManager friendManager;

	FriendSetRequest(SnsFriendManager friendManager, Request request) {
		super(friendManager, request);
		this.friendManager = friendManager;
	}

	@Override
	public void onResultAtUIThread(Response response) {
		try {
			UserListResponse result = (UserListResponse) response;
			friendManager.handleContactResults(result.items);
		} catch (ClassCastException e) {
		}
	}

	@Override
	public AccessType getAccessType() {
		return AccessType.SET;
	}
}

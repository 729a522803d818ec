/*
 * Handles the binding-token response of the second refresh step: when the result is a
 * CountResponse, SnsInfoCache clears every platform's token under the user's current key and saves
 * the returned tokens; any other type is ignored.
 */
package com.ixmefen.moment;

import com.ixmefen.api.AccessType;
import com.ixmefen.net.response.CountResponse;
import com.ixmefen.protocol.Request;
import com.ixmefen.protocol.Response;

/**
 * TaskObserver 取得绑定信息后, 重置并保存 SnsInfoCache 中的 token
 *
 */
class SnsGetUserTask extends ObserverTaskAdapter {
	
	final SnsInfoCache manager;
	final UserSession session;
	
	SnsGetUserTask(SnsInfoCache manager,  Request request, UserSession session) {
		super(manager, request);
		this.manager = manager;
		this.session = session;
	}
	
	@Override
	public void onResultAtUIThread(Response result) {
		try {
			CountResponse response = (CountResponse)result;
			manager.clearAndSaveBatch(session, response.binding);
		}catch (ClassCastException e) {
		}
	}

	@Override
	public AccessType getAccessType() {
		return AccessType.GET;
	}

}

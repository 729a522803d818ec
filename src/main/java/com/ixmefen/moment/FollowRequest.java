/*
 * Task that fetches an id list for a FollowList and passes those ids to loadUsers on the UI
 * thread; a reply of another type only prints a stack trace.
 */
package com.ixmefen.moment;

import com.ixmefen.api.AccessType;
import com.ixmefen.protocol.Request;
import com.ixmefen.protocol.Response;
import com.ixmefen.net.response.IdListData;

class FollowRequest extends ObserverTaskAdapter {

	final FollowList list;

	FollowRequest(FollowList list,Request request) {
		super(list, request);
		this.list = list;
	}

	@Override
	public void onResultAtUIThread(Response resp) {
		try {
			IdListData listData = (IdListData) resp;
			list.loadUsers(listData.ids);
		} catch (ClassCastException e) {
			e.printStackTrace();
		}

	}

	@Override
	public AccessType getAccessType() {
		return AccessType.GET;
	}
}

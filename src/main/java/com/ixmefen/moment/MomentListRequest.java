/*
 * Task that fetches a page of feed messages for an ActivityRecordList and passes its entries to
 * handleMoments on the UI thread; a reply of another type only prints a stack trace.
 */
package com.ixmefen.moment;

import com.ixmefen.api.AccessType;
import com.ixmefen.protocol.Request;
import com.ixmefen.protocol.Response;
import com.ixmefen.net.response.FriendListParser;

class MomentListRequest extends ObserverTaskAdapter {

	final ActivityRecordList list;

	MomentListRequest(ActivityRecordList list, Request request) {
		super(list, request);
		this.list = list;
	}

	@Override
	public void onResultAtUIThread(Response resp) {
		try {
			FriendListParser result = (FriendListParser) resp;
			list.handleMoments(result.entries);
		} catch (ClassCastException e) {
			e.printStackTrace();
		}

	}

	@Override
	public AccessType getAccessType() {
		return AccessType.GET;
	}
}

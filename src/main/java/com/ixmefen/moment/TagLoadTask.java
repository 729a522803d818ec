/*
 * GET task that hands a flag-data response to its MomentTagLoader on the UI thread, logging and
 * ignoring a response of any other type.
 */
package com.ixmefen.moment;

import com.ixmefen.api.AccessType;
import com.ixmefen.protocol.Request;
import com.ixmefen.protocol.Response;
import com.ixmefen.net.response.ExtraDataResponse;

class TagLoadTask extends ObserverTaskAdapter {
	final MomentTagLoader loader;

	TagLoadTask(MomentTagLoader loader, Request request) {
		super(loader, request);
		this.loader = loader;
	}

	@Override
	public void onResultAtUIThread(Response response) {
		try {
			ExtraDataResponse tags = (ExtraDataResponse) response;
			loader.handleTags(tags);
		}catch(ClassCastException e) {
			e.printStackTrace();
		}
	}

	@Override
	public AccessType getAccessType() {
		return AccessType.GET;
	}
}

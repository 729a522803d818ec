/*
 * Task that fetches a count for a CountLoader and stores it in the loader on the UI thread; a
 * reply of another type is ignored and leaves the count unchanged.
 */
package com.ixmefen.moment;

import com.ixmefen.api.AccessType;
import com.ixmefen.protocol.Request;
import com.ixmefen.protocol.Response;
import com.ixmefen.net.response.CountData;

class CountRequest extends ObserverTaskAdapter {

	final CountLoader loader;

	CountRequest(CountLoader loader,Request request) {
		super(loader, request);
		this.loader = loader;
	}
	@Override
	public void onResultAtUIThread(Response resp) {
	try {
			CountData result = (CountData) resp;
			loader.setCount(result);
		} catch (ClassCastException e) {
		}
	}

	@Override
	public AccessType getAccessType() {
		return AccessType.GET;
	}
}

/*
 * GET task that stores the JSON from a JsonResponse on its ProfileJsonLoader owner.
 */
package com.ixmefen.moment;

import com.ixmefen.api.HttpMethod;
import com.ixmefen.protocol.ApiRequest;
import com.ixmefen.protocol.ApiResponse;
import com.ixmefen.net.response.JsonResponse;

class ProfileJsonTask extends UpdateRequest {

	final ProfileJsonLoader owner;

	ProfileJsonTask(final ProfileJsonLoader owner, final ApiRequest request) {
		super(owner, request);
		this.owner = owner;
	}

	@Override
	public void applyResponse(final ApiResponse response) {
		try {
			JsonResponse process = (JsonResponse) response;
			owner.setJson(process.getJson());
		} catch (final ClassCastException cce) {
			cce.printStackTrace();
		}
	}

	@Override
	public HttpMethod getType() {
		return HttpMethod.GET;
	}
}

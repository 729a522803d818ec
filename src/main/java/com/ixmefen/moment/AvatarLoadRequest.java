/*
 * Loads an avatar image with an HTTP GET and hands the decoded bitmap to its SnsAvatar. A response
 * of any other type only prints a stack trace.
 */
package com.ixmefen.moment;

import com.ixmefen.api.HttpMethod;
import com.ixmefen.protocol.ApiRequest;
import com.ixmefen.protocol.ApiResponse;
import com.ixmefen.net.response.ImageResource;

class AvatarLoadRequest extends UpdateRequest {
	final SnsAvatar loader;

	AvatarLoadRequest(SnsAvatar l, ApiRequest request) {
		super(l, request);
		loader = l;
	}

	@Override
	public void applyResponse(ApiResponse response) {
		try {
			ImageResource r = (ImageResource)response;
			loader.setBitmap(r.getBitmap());
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
	}

	@Override
	public HttpMethod getType() {
		return HttpMethod.GET;
	}
}

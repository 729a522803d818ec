/*
 * GET task that downloads an avatar and hands the resulting bitmap to its CircleAvatarImage owner
 * for caching.
 */
package com.ixmefen.moment;

import com.ixmefen.api.HttpMethod;
import com.ixmefen.protocol.ApiRequest;
import com.ixmefen.protocol.ApiResponse;
import com.ixmefen.net.response.ImageResource;

class CircleAvatarTask extends UpdateRequest {

	final CircleAvatarImage owner;

	CircleAvatarTask(CircleAvatarImage owner, ApiRequest request) {
		super(owner, request);
		this.owner = owner;
	}

	@Override
	public void applyResponse(ApiResponse response) {
		try {
			ImageResource resource = (ImageResource) response;
			owner.cacheOriginal(resource.getBitmap());
		} catch (final ClassCastException cce) {
			cce.printStackTrace();
		}
	}

	@Override
	public HttpMethod getType() {
		return HttpMethod.GET;
	}

	@Override
	public void onFinishedAtUIThread() {
		super.onFinishedAtUIThread();
	}
}

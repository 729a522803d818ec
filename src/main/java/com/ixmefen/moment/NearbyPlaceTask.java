/*
 * Carries one nearby-place request for a NearbyPlaceLoader and applies its SearchResponse to that
 * loader. Each callback first checks that it is still the loader's currentRequest. A task replaced
 * by reset or by a newer request therefore neither appends places nor ends the loader's update
 * state.
 */
package com.ixmefen.moment;

import com.ixmefen.api.HttpMethod;
import com.ixmefen.protocol.ApiRequest;
import com.ixmefen.protocol.ApiResponse;
import com.ixmefen.net.response.SearchResponse;

/**
 * 
 *         获取附近位置
 * 
 */
class NearbyPlaceTask extends UpdateRequest {
	NearbyPlaceTask(NearbyPlaceLoader owner, ApiRequest request) {
		super(owner, request);
		owner_ = owner;
	}

	final NearbyPlaceLoader owner_;

	@Override
	public void applyResponse(ApiResponse response) {
		if(owner_.currentRequest == this)
		try {
			SearchResponse pageRspn = (SearchResponse) response;
			owner_.appendPlaces(pageRspn.getPlaces(), pageRspn.isHasMore());
		} catch (ClassCastException e) {
			e.printStackTrace();
		}

	}

	@Override
	public HttpMethod getType() {
		return HttpMethod.GET;
	}

	@Override
	public void onCanceledAtUIThread() {
		if(owner_.currentRequest == this)
		super.onCanceledAtUIThread();
	}
	
	@Override
	public void onFinishedAtUIThread() {
		if(owner_.currentRequest == this)
		super.onFinishedAtUIThread();
	}
}

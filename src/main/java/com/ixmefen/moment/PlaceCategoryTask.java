/*
 * Fetches check-in categories for a PlaceCategoryLoader and passes the response's placeCategories
 * to setCategories. A response of another type is logged and not applied, so the loader keeps its
 * current list.
 */
package com.ixmefen.moment;

import com.ixmefen.api.HttpMethod;
import com.ixmefen.protocol.ApiRequest;
import com.ixmefen.protocol.ApiResponse;
import com.ixmefen.net.response.PlaceCategoriesResponse;

/** 获取签到分类
 * 
 */
class PlaceCategoryTask extends UpdateRequest{

	PlaceCategoryTask(PlaceCategoryLoader owner, ApiRequest request){
		super(owner,request);
		owner_  = owner;
	}
	final PlaceCategoryLoader owner_;

	
	@Override
	public void applyResponse(ApiResponse response) {
		try {
			PlaceCategoriesResponse pageRspn =  (PlaceCategoriesResponse) response;
			owner_.setCategories(pageRspn.placeCategories);
		} catch (ClassCastException e) {
			e.printStackTrace();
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

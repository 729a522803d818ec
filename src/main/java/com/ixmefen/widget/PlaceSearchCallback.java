/*
 * GET query for one place's details, tied to a SearchEditText. On a response it builds a Place
 * from the detail fields and the category given at construction. It saves the Place into the app's
 * local place list, creating that list if none exists, then hands it to the search view through
 * either the for-result or the no-result path and closes the search. Cancel, finish and interrupt
 * each unregister the query from the search view; pending and executing do nothing.
 */
package com.ixmefen.widget;

import com.ixmefen.api.AbstractQuery;
import com.ixmefen.api.HttpMethod;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.protocol.ApiRequest;
import com.ixmefen.protocol.ApiResponse;
import com.ixmefen.net.response.PlaceDetailResponse;
import com.ixmefen.utility.GlobalLocation;
import com.ixmefen.utility.Place;
import com.ixmefen.utility.PlaceCategory;
import com.ixmefen.utility.PlaceWrapper;
import com.ixmefen.utility.IxmeFenLog;

import java.util.ArrayList;

class PlaceSearchCallback extends AbstractQuery {

	final SearchEditText searchText;
	final PlaceCategory category;

	PlaceSearchCallback(SearchEditText i, ApiRequest params, PlaceCategory pcategory) {
		super(params);
		this.searchText = i;
		this.category = pcategory;
	}
	@Override
	public void doOnResponse(ApiResponse response) {
		super.doOnResponse(response);
		// The cast assumes this request always answers with a PlaceDetailResponse; any other
		// response type throws ClassCastException.
		PlaceDetailResponse pdr = (PlaceDetailResponse) response;
		Place newPlace = new Place(pdr.rawJson, pdr.name, new GlobalLocation(pdr.latitude, pdr.longitude),
				category, pdr.guid);
		ArrayList list = AppComponents.getInstance().getLocalPlaces().getLocalPlaceList();
		
		if (list == null) {
			list = AppComponents.getInstance().getLocalPlaces().initLocalPlaceList();
		}
		PlaceWrapper.saveLocalPlace(list, newPlace);
		if (searchText.forResult) {
			searchText.toPostMomentForResult(newPlace);
		} else {
			searchText.toPostMomentNoResult(newPlace);
		}

		searchText.closeSearch();
	}
	@Override
	public HttpMethod getType() {
		return HttpMethod.GET;
	}
	
	@Override
	public void onCanceled() {
		IxmeFenLog.i("onCanceled");
		searchText.removeQuery(this);
	}
	@Override
	public void onExecuting() {
	}
	
	@Override
	public void onFinished() {
		IxmeFenLog.i("onFinished");
		searchText.removeQuery(this);
	}
	@Override
	public void onInterrupted() {
		IxmeFenLog.i("onInterrupted");
		searchText.removeQuery(this);
	}
	@Override
	public void onPending() {
	}
	
	
}

/*
 * Loads nearby places page by page for a location and keyword, appending each page to one list and
 * notifying observers through UpdatableObservable. requestPlaces builds a NearbySearchRequest for
 * 15 results, marks the loader as updating and hands a NearbyPlaceTask to the request manager. The
 * task feeds its results back through appendPlaces. reset cancels the pending task and clears the
 * paging state.
 */
package com.ixmefen.moment;

import com.ixmefen.api.AbstractQuery;
import com.ixmefen.api.TaskType;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.h.request.NearbySearchRequest;
import com.ixmefen.utility.Place;
import com.ixmefen.utility.IxmeFenLog;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 
 *         获取附近的位置Loader
 * 
 */
public class NearbyPlaceLoader extends UpdatableObservable {

	private int page = 0;
	private ArrayList places_;
	private boolean hasMore = true;
	private String key;// 关键字

	public NearbyPlaceLoader() {

	}

	/**
	 * A null page leaves both the list and hasMore untouched; each JSON entry is wrapped in a
	 * Place.
	 */
	final void appendPlaces(final ArrayList places, final boolean hasMore) {
		if (places != null) {
			this.hasMore = hasMore;

			if (places_ == null) {
				places_ = new ArrayList();
			}
			for (Object place : places) {
				places_.add(new Place((JSONObject) place));
			}
		}
	}

	/**
	 * Requests the next page of places; a different key resets the list.
	 */
	public boolean requestPlaces(float latitude, float longitude, String key) {
		boolean rv = true;
		IxmeFenLog.i("local key is :"+ this.key);
		IxmeFenLog.i("param key is :"+ key);
		// A null key keeps the previous keyword and page. A new keyword resets first, so the next
		// request starts at page 1.
		if (key != null && !key.equals(this.key)) {
			reset();
			this.key = key;
		} else if (key != null) {
			this.key = key;
		}
		IxmeFenLog.i("places is updating come in !");
		if (isUpdating()) {
			// already loading
			IxmeFenLog.i("places is updating");
		} else if(!hasMore) {
			rv = false;
		}else {	
			NearbySearchRequest request = new NearbySearchRequest();
			request.setLocation(latitude, longitude);
			request.setKeyword(this.key);
			// page is advanced before submitting and rolled back if the submit fails, so a retry
			// asks for the same page.
			request.setPage(++page);
			request.setCount(15);

			NearbyPlaceTask task = new NearbyPlaceTask(this, request);
			currentRequest = task;
			beginUpdate();

			rv = AppComponents
					.getInstance()
					.getRequestManager()
					.submitTask(TaskType.PARALLEL_TASK,
							"queue_global", task);

			if (!rv) {
				endUpdate();
				page--;
			} else {
				rv = true;
			}
		}

		return rv;
	}
	
	public boolean requestPlacesPage(float latitude, float longitude, String key,int page) {
		// requestPlaces increments before use, so passing 2 requests page 3, unless the key
		// changes and reset restarts at page 1.
		this.page = page;
		return requestPlaces(latitude,longitude, key);
	}

	public boolean isHasMore() {
		return hasMore;
	}

	public ArrayList getPlaces() {
		return places_;
	}

	public void enableMore() {
		hasMore = true;
	}

	AbstractQuery currentRequest;

	@Override
	public void notifyAllObservers(Object arg) {
		// Updates from a canceled query are dropped.
		if (!(arg instanceof AbstractQuery)
				|| !((AbstractQuery) arg).isCanceled()) {
			super.notifyAllObservers(arg);
		}
	}

	public boolean requestPlacesByKey(String key) {
		return requestPlaces(Float.MAX_VALUE, Float.MAX_VALUE, key);
	}

	public void reset() {

		IxmeFenLog.i("reset place");
		page = 0;
		places_ = null;
		hasMore = true;
		if (currentRequest != null) {
			currentRequest.cancel();
			currentRequest = null;

		}
		endUpdate();
	}

}

/*
 * Keeps a list of IBitmapCleanObserver. notifyObservers calls cleanBitmap on each observer once
 * for every non-null screen held: a plain Activity, a MapActivity and an AMapActivity. So one
 * observer can be called up to three times per notify. Adding and removing take the object's lock,
 * but notifyObservers iterates without it.
 */
package com.ixmefen.utility;

import com.ixmefen.app.AMapActivity;
import com.ixmefen.app.MapActivity;

import java.util.ArrayList;
import java.util.List;

public class BitmapCleanObservable {
	private static final String TAG = "BitmapCleanObservable";
	List observers = new ArrayList();
	private com.ixmefen.app.Activity activity_ = null;
	private com.ixmefen.app.MapActivity mapActivity_ = null;
	private com.ixmefen.app.AMapActivity aMapActivity_ = null;

	public BitmapCleanObservable() {

	}

	public BitmapCleanObservable(com.ixmefen.app.Activity activity) {
		this.activity_ = activity;
	}

	/**
	 * An observer already in the list by equals is not added again, and false is returned.
	 */
	public boolean addObserver(IBitmapCleanObserver observer) {
		boolean result = false;
		if (observers != null) {
			synchronized (this) {
				if (!observers.contains(observer)) {
					observers.add(observer);
					result = true;
				}
			}
		}
		return result;
	}

	public AMapActivity getAMapActivity() {
		return aMapActivity_;
	}

	public com.ixmefen.app.Activity getActivity() {
		return activity_;
	}

	public MapActivity getMapActivity() {
		return mapActivity_;
	}

	public void notifyObservers() {
		// Observers are notified per screen type, so all observers see activity_ before any sees
		// mapActivity_.
		if (activity_ != null) {
			for (Object observer : observers) {
				((IBitmapCleanObserver) observer).cleanBitmap(activity_);
			}
		}

		if (mapActivity_ != null) {
			for (Object observer : observers) {
				((IBitmapCleanObserver) observer).cleanBitmap(mapActivity_);
			}
		}

		if (aMapActivity_ != null) {
			for (Object observer : observers) {
				((IBitmapCleanObserver) observer).cleanBitmap(aMapActivity_);
			}
		}
	}

	public synchronized void removeAllObservers() {
		observers.clear();
	}

	public synchronized boolean removeObserver(IBitmapCleanObserver observer) {
		return observers.remove(observer);
	}

	public void setActivity(com.ixmefen.app.Activity activity) {
		this.activity_ = activity;
	}

	/**
	 * Overload picked by the argument's static type. This one fills aMapActivity_, not
	 * mapActivity_.
	 */
	public void setMapActivity(AMapActivity mMapActivity) {
		this.aMapActivity_ = mMapActivity;
	}

	public void setMapActivity(MapActivity mMapActivity) {
		this.mapActivity_ = mMapActivity;
	}
}

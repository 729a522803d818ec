/*
 * Reposts itself on the MapViewEx every 100 ms until checkMapStopped returns true.
 */
package com.ixmefen.widget;

class MapViewPollTask implements Runnable {

	final MapViewEx mapView;

	MapViewPollTask(MapViewEx mapView) {
		this.mapView = mapView;
	}

	@Override
	public void run() {
		if (!mapView.checkMapStopped()) {
			mapView.postDelayed(this, 100);
		}

	}

}

/*
 * Reposts itself on the map view every 100 ms until checkMapStopped returns true.
 */
package com.ixmefen.widget;

class MapRedrawPoller implements Runnable {

	final MapViewAutoNaviEx mapView;

	MapRedrawPoller(MapViewAutoNaviEx mapView) {
		this.mapView = mapView;
	}

	@Override
	public void run() {
		if (!mapView.checkMapStopped()) {
			mapView.postDelayed(this, 100);
		}

	}

}

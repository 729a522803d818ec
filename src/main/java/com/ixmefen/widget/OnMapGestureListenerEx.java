/*
 * Receives a single-tap event together with the MapViewEx it occurred on.
 */
package com.ixmefen.widget;

import android.view.MotionEvent;

public interface OnMapGestureListenerEx {
	public boolean onMapSingleTap(MotionEvent event, MapViewEx mapView);
}

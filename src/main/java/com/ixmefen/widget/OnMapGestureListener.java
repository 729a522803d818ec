/*
 * Receives a single-tap event together with the MapViewAutoNaviEx it occurred on.
 */
package com.ixmefen.widget;

import android.view.MotionEvent;

public interface OnMapGestureListener {
	public boolean onMapSingleTap(MotionEvent event, MapViewAutoNaviEx mapView);
}

/*
 * Receives a double-tap event together with the MapViewEx it occurred on.
 */
package com.ixmefen.widget;

import android.view.MotionEvent;

public interface OnMapTouchListenerEx {
	public boolean onMapDoubleTap(MotionEvent event, MapViewEx mapView);
}

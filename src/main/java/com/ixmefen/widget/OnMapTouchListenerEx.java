package com.ixmefen.widget;

import android.view.MotionEvent;

/**
 * Same as OnMapTouchListener, for MapViewEx.
 */
public interface OnMapTouchListenerEx {
	public boolean onMapTouch(MotionEvent event, MapViewEx mapView);
}

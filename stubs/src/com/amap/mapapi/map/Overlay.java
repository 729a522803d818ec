// Stand-in for the AutoNavi (AMap) SDK's Overlay: a layer that MapView asks to draw itself and
// offers touches and taps to.
package com.amap.mapapi.map;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.amap.mapapi.core.GeoPoint;

public abstract class Overlay {
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/**
	 * Returns true to have the map drawn again.
	 */
	public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
		draw(canvas, mapView, shadow);
		return false;
	}

	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}

	public boolean onTouchEvent(MotionEvent e, MapView mapView) {
		return false;
	}
}

/*
 * Contract for map markers: drawAt paints at any point and alpha so animations can move a marker,
 * setTarget and setTargets with updateAnimation drive animation, and hitTest routes taps.
 */
package com.ixmefen.widget;

import android.graphics.Canvas;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.map.MapView;

import java.util.List;

public interface AutoNaviMapMarkerItem {

	void drawAt(Canvas canvas, MapView mapView, boolean shadow, GeoPoint drawAt, int alpha);

	void onSingleTapped(MapView mapView);

	boolean hitTest(int x, int y, MapView mapview);
	
	void onDoubleTapped(MapView mapView);

	void setTarget(AutoNaviMapMarkerItem item);

	void setTargets(List targets);

	GeoPoint getGeoPoint();

	void draw(Canvas canvas, MapView mapView, boolean shadow);

	boolean updateAnimation(long elapsedMilliseconds);
}

/*
 * The contract for items that TagOverlay places on a map. It covers tap callbacks, hit testing at
 * screen points, and drawing either at the item's own point or at a given point and alpha. It also
 * has a per-frame updateAnimation, whose true result makes TagOverlay's timed draw return true.
 */
package com.ixmefen.widget;

import android.graphics.Canvas;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import java.util.List;

public interface MapMarkerItem {
	public void onSingleTapped(MapView mapView);

	public void onDoubleTapped(MapView mapView);

	public void setSingleItem(MapMarkerItem item);

	public void drawAt(Canvas canvas, MapView mapView, boolean shadow,
			GeoPoint drawAt, int alpha);

	public boolean hitTest(int x, int y, MapView mapView);

	public void draw(Canvas canvas, MapView mapView, boolean shadow);

	public GeoPoint getGeo();

	public void setItems(List list);

	public boolean updateAnimation(long when);
}

/*
 * Callback that receives the MapViewAutoNaviEx whose map has stopped changing.
 */
package com.ixmefen.widget;

public interface MapChangeListener {

	public void onMapChangingStoped(MapViewAutoNaviEx mapView);
}

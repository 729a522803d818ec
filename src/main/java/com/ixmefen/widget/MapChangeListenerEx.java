/*
 * Callback that receives the MapViewEx whose map has stopped changing.
 */
package com.ixmefen.widget;

public interface MapChangeListenerEx {

	public void onMapChangingStoped(MapViewEx mapView);
}

// Stand-in for the Google Maps add-on's MapController: moves and zooms its MapView at once, with no
// animation.
package com.google.android.maps;

public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mapView.moveTo(point, mapView.zoom);
	}

	public void animateTo(GeoPoint point) {
		mapView.moveTo(point, mapView.zoom);
	}

	/**
	 * Levels outside getMinZoomLevel()..getMaxZoomLevel() are clamped. Returns the level set.
	 */
	public int setZoom(int zoomLevel) {
		mapView.moveTo(mapView.center, zoomLevel);
		return mapView.zoom;
	}

	public boolean zoomIn() {
		int old = mapView.zoom;
		return setZoom(old + 1) != old;
	}

	public boolean zoomOut() {
		int old = mapView.zoom;
		return setZoom(old - 1) != old;
	}
}

// Stand-in for the Google Maps add-on's Projection: a plain Mercator projection at the map's
// current centre, zoom and size.
package com.google.android.maps;

import android.graphics.Point;

public class Projection {
	private static final double EARTH_CIRCUMFERENCE_METERS = 2 * Math.PI * 6378137;
	private static final double MAX_LATITUDE = 85.05112878;

	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	/**
	 * Width of the whole world in pixels at the current zoom.
	 */
	private double worldSize() {
		return 256.0 * (1 << mapView.zoom);
	}

	private static double worldX(int longitudeE6, double size) {
		return (longitudeE6 / 1E6 / 360 + 0.5) * size;
	}

	private static double worldY(int latitudeE6, double size) {
		double lat = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitudeE6 / 1E6));
		double sin = Math.sin(Math.toRadians(lat));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
	}

	/**
	 * Fills out (or a new Point when out is null) with the view pixel of in.
	 */
	public Point toPixels(GeoPoint in, Point out) {
		double size = worldSize();
		GeoPoint center = mapView.center;
		if (out == null) {
			out = new Point();
		}
		out.x = (int) Math.round(worldX(in.getLongitudeE6(), size) - worldX(center.getLongitudeE6(), size) + mapView.getWidth() / 2.0);
		out.y = (int) Math.round(worldY(in.getLatitudeE6(), size) - worldY(center.getLatitudeE6(), size) + mapView.getHeight() / 2.0);
		return out;
	}

	public GeoPoint fromPixels(int x, int y) {
		double size = worldSize();
		GeoPoint center = mapView.center;
		double wx = worldX(center.getLongitudeE6(), size) + x - mapView.getWidth() / 2.0;
		double wy = worldY(center.getLatitudeE6(), size) + y - mapView.getHeight() / 2.0;
		double lon = (wx / size - 0.5) * 360;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / size))));
		return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lon * 1E6));
	}

	/**
	 * The length in pixels of the given distance along the equator.
	 */
	public float metersToEquatorPixels(float meters) {
		return (float) (meters / EARTH_CIRCUMFERENCE_METERS * worldSize());
	}
}

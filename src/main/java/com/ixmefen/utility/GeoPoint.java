/*
 * Holds a latitude and a longitude as integer microdegrees, fixed at construction.
 */
package com.ixmefen.utility;

public class GeoPoint{
	private int latitudeE6_ = Integer.MAX_VALUE;
	private int longitudeE6_ = Integer.MAX_VALUE;
	public GeoPoint(int latitudeE6, int longitudeE6) {
		latitudeE6_ = latitudeE6;
		longitudeE6_ = longitudeE6;
	}
	
	/**
	 * Matches only when both values are exactly equal; it overloads Object.equals rather than
	 * overriding it.
	 */
	public boolean equals(GeoPoint obj) {
		int latitudeE6 = obj.getLatitudeE6();
		int longitudeE6 = obj.getLongitudeE6();
		return (latitudeE6_ == latitudeE6) && (longitudeE6_ == longitudeE6);
	}

	public int getLatitudeE6() {
		return latitudeE6_;
	}

	public int getLongitudeE6() {
		return longitudeE6_;
	}
}

/*
 * Sorts markers by latitude, descending (northernmost first), by subtracting E6 latitudes; for
 * example, 31,000,000 comes before 30,000,000.
 */
package com.ixmefen.widget;

import com.amap.mapapi.core.GeoPoint;

import java.util.Comparator;

class OverlayLatitudeComparator implements Comparator {
	final AutoNaviTagOverlay owner;
	
	OverlayLatitudeComparator(AutoNaviTagOverlay tagoverlay) {
		owner = tagoverlay;
	}

	public int compareLatitude(AutoNaviMapMarkerItem overlay1, AutoNaviMapMarkerItem overlay2) {
		GeoPoint p1 = overlay1.getGeoPoint();
		GeoPoint p2 = overlay2.getGeoPoint();
		return p2.getLatitudeE6() - p1.getLatitudeE6();
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareLatitude((AutoNaviMapMarkerItem) o1, (AutoNaviMapMarkerItem) o2);
	}
}

/*
 * Orders map marker items by latitude, highest first. TagOverlay uses it to sort its items.
 */
package com.ixmefen.widget;

import java.util.Comparator;

class LatitudeComparator implements Comparator {

	final TagOverlay owner;

	LatitudeComparator(TagOverlay owner) {
		this.owner = owner;
	}

	public int compareLatitude(MapMarkerItem mapMarkerItem,
			MapMarkerItem anotherItem) {
		// For example, latitudes 30,000,000 and 40,000,000 give +10,000,000, so the northern item
		// sorts first. E6 latitudes stay within ±90,000,000, so the subtraction cannot overflow.
		return anotherItem.getGeo().getLatitudeE6()
				- mapMarkerItem.getGeo().getLatitudeE6();
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareLatitude((MapMarkerItem) lhs, (MapMarkerItem) rhs);
	}
}

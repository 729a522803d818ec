/*
 * Map item overlay that subclasses complete by handling location changes and by receiving
 * GlobalLocation results through getOffsetLocation, which also meets the OffsetGpsCallback
 * contract. The marker drawable is handed straight to ItemizedOverlay.
 */
package com.ixmefen.widget;

import android.graphics.drawable.Drawable;
import android.location.Location;

import com.google.android.maps.ItemizedOverlay;
import com.ixmefen.utility.GlobalLocation;
import com.ixmefen.moment.OffsetGpsCallback;

/**
 * 带有定位和位置偏移功能的ItemizedOverlay.
 */
public abstract class LocationOverlay extends ItemizedOverlay implements
		OffsetGpsCallback {

	public LocationOverlay(Drawable marker) {
		super(marker);
	}

	public abstract void onLocationChanged(Location location);

	public abstract void getOffsetLocation(GlobalLocation loc);
}

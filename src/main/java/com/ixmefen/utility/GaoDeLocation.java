/*
 * Abstract map marker overlay that also serves as an OffsetGpsCallback; subclasses supply the
 * drawable and handle offset locations and location changes.
 */
package com.ixmefen.utility;

import android.graphics.drawable.Drawable;
import android.location.Location;

import com.amap.mapapi.map.ItemizedOverlay;
import com.ixmefen.moment.OffsetGpsCallback;

public abstract class GaoDeLocation extends ItemizedOverlay implements OffsetGpsCallback {

	public GaoDeLocation(Drawable drawable) {
		super(drawable);
	}

	public abstract void getOffsetLocation(GlobalLocation gpsloc);

	public abstract void onLocationChanged(Location location);

}

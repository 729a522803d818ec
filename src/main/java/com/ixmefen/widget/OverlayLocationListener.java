/*
 * Overlay callbacks for each GlobalLocation and each raw fix; the overlays here discard the
 * Location that getCustomLocation returns.
 */
package com.ixmefen.widget;

import android.location.Location;

import com.ixmefen.utility.GlobalLocation;

public interface OverlayLocationListener {
	public void onOffsetLocation(GlobalLocation location);

	public Location getCustomLocation(Location location);
}

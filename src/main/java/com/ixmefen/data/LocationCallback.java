/*
 * Callback for tracker fixes, which may be null; returning false unregisters it.
 */
package com.ixmefen.data;

import android.location.Location;

public interface LocationCallback
{
	boolean onLocation(LocationTracker tracker, Location location);
}

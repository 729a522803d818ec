/*
 * Receives a tracker fix as raw coordinates and as an offset-corrected location.
 */
package com.ixmefen.moment;

import android.location.Location;

import com.ixmefen.utility.GlobalLocation;

public interface OffsetGpsCallback
{
	void getOffsetGps(GlobalLocation globalLocation);
	void getOrginGps(Location orginLocation);
}

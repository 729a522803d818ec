/*
 * Wraps an Android Location and lazily builds a GlobalLocation from it, narrowing latitude and
 * longitude to float.
 */
package com.ixmefen.data;

import android.location.Location;

import com.ixmefen.utility.GlobalLocation;

public class LocationHolder
{

	private GlobalLocation globalLocation;

	private Location location;

	public LocationHolder(final Location location)
	{
		super();
		this.location = location;
	}

	/**
	 * @return the globalLocation
	 */
	public GlobalLocation getGlobalLocation()
	{
		// Built on the first call and reused afterwards; with a null location this returns null
		// every time.
		if (globalLocation == null && location != null)
		{
			this.globalLocation = new GlobalLocation((float) location.getLatitude(), (float) location.getLongitude(), location.getAccuracy());
		}
		return this.globalLocation;
	}

	/**
	 * @return the location
	 */
	public Location getLocation()
	{
		return this.location;
	}

}

/*
 * Wraps an Android Location and lazily builds a GlobalLocation from it on first request, reusing
 * that object afterwards.
 */
package com.ixmefen.moment;

import android.location.Location;

import com.ixmefen.utility.GlobalLocation;

public class LocationHolder
{
	public LocationHolder(final Location location_)
	{
		location = location_;
	}
	
	public GlobalLocation getGlobalLocation()
	{
		// Stays null while the location is null; latitude and longitude are narrowed to float.
		if (globalLocation == null && location != null)
		{
			globalLocation = new GlobalLocation
				(	(float)location.getLatitude(), 
					(float)location.getLongitude(),
					location.getAccuracy()
				);
		}
		return globalLocation;
	}
	
	public Location getLocation()
	{
		return location;
	}
	
	private Location location;
	private GlobalLocation globalLocation;
}

/*
 * Network-provider listener for MyLocationTracker that logs each callback and ends the tracker's
 * updates after the first network fix or when that provider is disabled.
 */
package com.ixmefen.moment;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.ixmefen.utility.IxmeFenLog;

class NetworkLocationListener implements LocationListener
{
	NetworkLocationListener(final MyLocationTracker owner_)
	{
		owner = owner_;
	}
	
	@Override
	public void onLocationChanged(Location location)
	{
		IxmeFenLog.d(MyLocationTracker.LOG_TAG, "定位方式：" + location.getProvider());
		IxmeFenLog.d(MyLocationTracker.LOG_TAG, "经度：" + location.getLongitude());
		IxmeFenLog.d(MyLocationTracker.LOG_TAG, "维度：" + location.getLatitude());
		// The fix is recorded before updates stop.
		owner.updateLocation(location);
		owner.stopUpdates();
	}

	@Override
	public void onProviderDisabled(String provider)
	{
		IxmeFenLog.d(MyLocationTracker.LOG_TAG, "onProviderDisabled");
		// Disabling the network provider stops GPS updates too, since stopUpdates removes both
		// listeners and the timeout.
		owner.stopUpdates();
	}

	@Override
	public void onProviderEnabled(String provider)
	{
		IxmeFenLog.d(MyLocationTracker.LOG_TAG, "onProviderEnabled");
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras)
	{
		IxmeFenLog.d(MyLocationTracker.LOG_TAG, "onStatusChanged");
	}
	
	private final MyLocationTracker owner;
}

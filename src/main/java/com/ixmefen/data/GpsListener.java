/*
 * Receives gps fixes for a LocationTracker: each fix is logged, passed to handleLocation, and then
 * all of the tracker's requests and its timeout are shut down, so one fix ends the request.
 */
package com.ixmefen.data;

import android.location.LocationListener;

import com.ixmefen.utility.IxmeFenLog;

class GpsListener implements LocationListener
{
	final LocationTracker tracker;

	GpsListener(final LocationTracker tracker)
	{
		super();
		this.tracker = tracker;
	}

	public void onLocationChanged(final android.location.Location location)
	{
		IxmeFenLog.d(LocationTracker.LOG_TAG, "定位方式：" + location.getProvider());
		IxmeFenLog.d(LocationTracker.LOG_TAG, "经度：" + location.getLongitude());
		IxmeFenLog.d(LocationTracker.LOG_TAG, "维度：" + location.getLatitude());

		tracker.handleLocation(location);
		// Runs after handleLocation so the fix is processed first; closing both providers stops
		// the network provider too.
		tracker.closeAllLocationListeners();
	}

	public void onProviderDisabled(final String s)
	{
		IxmeFenLog.d(LocationTracker.LOG_TAG, "onProviderDisabled");

		// A disabled gps provider ends the whole request, network included.
		tracker.closeAllLocationListeners();
	}

	public void onProviderEnabled(final String s)
	{
		IxmeFenLog.d(LocationTracker.LOG_TAG, "onProviderEnabled");
	}

	public void onStatusChanged(final String s, final int i, final android.os.Bundle bundle)
	{
		IxmeFenLog.d(LocationTracker.LOG_TAG, "onStatusChanged");
	}
}

/*
 * Timeout task that stops its tracker's location updates when run.
 */
package com.ixmefen.moment;

class LocationStopRunnable implements Runnable
{
	LocationStopRunnable(final MyLocationTracker owner_)
	{
		owner = owner_;
	}
	
	@Override
	public void run() 
	{
		owner.stopUpdates();
	}
	
	final MyLocationTracker owner;
}

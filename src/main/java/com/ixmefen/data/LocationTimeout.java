/*
 * Posted as a timeout: when run, it stops every location request the tracker has open.
 */
package com.ixmefen.data;

import com.ixmefen.utility.IxmeFenLog;

class LocationTimeout implements Runnable
{
	final LocationTracker tracker;

	LocationTimeout(final LocationTracker tracker)
	{
		this.tracker = tracker;
	}

	public void run()
	{
		IxmeFenLog.i("Runnable run ......!!!");
		tracker.closeAllLocationListeners();
	}
}

/*
 * Runnable that calls unbindPlatform on SnsBindActivity for the platform given at construction.
 */
package com.xd.jiaoyin;

import com.ixmefen.moment.SnsPlatform;

class SnsBindRunnable implements Runnable
{
	final SnsBindActivity activity;
	final SnsPlatform platform;
	
	SnsBindRunnable( SnsBindActivity activity_, SnsPlatform platform_ )
	{
		activity = activity_;
		platform = platform_;
	}
	
	@Override
	public void run() 
	{
		activity.unbindPlatform( platform );
	}
}

/*
 * Runnable that initializes SnsActivity for the list position given at construction, through
 * initWithPlatform.
 */
package com.xd.jiaoyin;

class SnsPlatformRunnable implements Runnable
{
	final SnsActivity activity;
	final int position;
	
	SnsPlatformRunnable( SnsActivity activity_, int position_ )
	{
		activity = activity_;
		position = position_;
	}
	
	@Override
	public void run() 
	{
		activity.initWithPlatform( position );
	}
}

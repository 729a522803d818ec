/*
 * Runnable that navigates from SplashActivity using the Intent given at construction, through
 * toNext, when it runs.
 */
package com.xd.jiaoyin;

import android.content.Intent;

class SplashNextRunnable implements Runnable
{
	final SplashActivity activity;
	final Intent intent;
	
	SplashNextRunnable( SplashActivity activity_, Intent intent_ )
	{
		activity = activity_;
		intent = intent_;
	}
	
	@Override
	public void run() 
	{
    	activity.toNext( intent );
	}
}

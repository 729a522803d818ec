/*
 * Runnable posted by MapActivity.onNewIntent. It logs the step and calls toNext with the built
 * intent, which launches only if navigation is still allowed.
 */
package com.ixmefen.app;

import android.content.Intent;

import com.ixmefen.utility.IxmeFenLog;

class MapToNextTask implements Runnable
{
	final MapActivity activity;
	final Intent intent;
	
	MapToNextTask(MapActivity activity, Intent intent)
	{
		this.activity = activity;
		this.intent = intent;
	}

	@Override
	public void run()
	{
		IxmeFenLog.d("gcm","toNext");
		this.activity.toNext(this.intent);
	}
}

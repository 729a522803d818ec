/*
 * Runnable that, once posted to a handler, logs the step and passes its stored intent to toNext on
 * the given AMapActivity.
 */
package com.ixmefen.app;

import android.content.Intent;

import com.ixmefen.utility.IxmeFenLog;

class AMapToNextTask implements Runnable
{
	final AMapActivity activity;
	final Intent intent;
	
	AMapToNextTask(AMapActivity activity, Intent intent)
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

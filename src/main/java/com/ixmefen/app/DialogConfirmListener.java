/*
 * Dialog button listener that calls Activity.downloadApk with the activity it was constructed
 * with.
 */
package com.ixmefen.app;

import android.content.DialogInterface;

final class DialogConfirmListener implements DialogInterface.OnClickListener
{
	final android.app.Activity activity;
	
	DialogConfirmListener(android.app.Activity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		Activity.downloadApk(this.activity);
	}
}

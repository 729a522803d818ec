/*
 * Dialog button listener that calls Activity.downloadApk with the stored activity when its button
 * is clicked.
 */
package com.ixmefen.app;

import android.content.DialogInterface;

final class DialogOkListener implements DialogInterface.OnClickListener
{
	final android.app.Activity activity;
	
	DialogOkListener(android.app.Activity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		Activity.downloadApk(this.activity);
	}
}

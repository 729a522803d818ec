/*
 * Dialog button listener that sets the shared static Activity.versionInfo to null when the button
 * it is attached to is clicked.
 */
package com.ixmefen.app;

import android.content.DialogInterface;

final class ApkDialogDismissListener implements DialogInterface.OnClickListener
{
	ApkDialogDismissListener(){}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		Activity.versionInfo = null;
	}
}

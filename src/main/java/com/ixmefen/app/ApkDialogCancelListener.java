/*
 * Dialog cancel listener that sets the shared static Activity.versionInfo to null when the dialog
 * is cancelled.
 */
package com.ixmefen.app;

import android.content.DialogInterface;

final class ApkDialogCancelListener implements DialogInterface.OnCancelListener
{
	ApkDialogCancelListener(){}
	
	@Override
	public void onCancel(DialogInterface dialog)
	{
		Activity.versionInfo = null;
	}
}

/*
 * Dialog button handler that has SleepActivity play its exit animation, the same action
 * SleepWakeClickListener takes on a view click.
 */
package com.xd.jiaoyin;

import android.content.DialogInterface;

class SleepDialogClickListener implements DialogInterface.OnClickListener
{
	final SleepActivity activity;
	
	SleepDialogClickListener( SleepActivity activity_ )
	{
		activity = activity_;
	}
	
	@Override
	public void onClick( DialogInterface dialog, int which )
	{
		activity.playExitAnimation( );
	}
}

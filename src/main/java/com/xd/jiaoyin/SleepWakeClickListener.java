/*
 * View click handler that starts SleepActivity's exit animation; SleepDialogClickListener does the
 * same from a dialog.
 */
package com.xd.jiaoyin;

import android.view.View;

class SleepWakeClickListener implements View.OnClickListener
{
	final SleepActivity activity;
	
	SleepWakeClickListener( SleepActivity activity_ )
	{
		activity = activity_;
	}
	
	@Override
	public void onClick(View v) 
	{
		activity.playExitAnimation(  );
	}
}

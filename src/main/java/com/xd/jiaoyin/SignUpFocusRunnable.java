/*
 * Moves focus to focus_view in the task's activity; SignUpValidateTask posts this 100 ms after a
 * nickname passes.
 */
package com.xd.jiaoyin;

class SignUpFocusRunnable implements Runnable
{
	final SignUpValidateTask task;
	
	SignUpFocusRunnable( SignUpValidateTask task_ )
	{
		task = task_;
	}
	
	@Override
	public void run() 
	{
		task.activity.findViewById( R.id.focus_view ).requestFocus( );
	}
}

/*
 * Runnable that makes SleepActivity play its enter animation whenever it runs.
 */
package com.xd.jiaoyin;

class SleepFinishRunnable implements Runnable
{
	final SleepActivity activity;
	
	SleepFinishRunnable( SleepActivity activity_ )
	{
		activity = activity_;
	}
	
	@Override
	public void run() 
	{
		activity.playEnterAnimation( );
	}
}

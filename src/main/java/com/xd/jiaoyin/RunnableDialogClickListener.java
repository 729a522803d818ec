/*
 * Dialog button handler that posts its Runnable to a new Handler on the current thread's looper,
 * so the action runs after the click callback returns.
 */
package com.xd.jiaoyin;

import android.content.DialogInterface;
import android.os.Handler;

final class RunnableDialogClickListener implements DialogInterface.OnClickListener
{
	final Runnable action;
	
	RunnableDialogClickListener( Runnable action_ )
	{
		action = action_;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		(new Handler( )).post( action );
	}
};

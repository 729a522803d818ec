/*
 * Dialog button handler that retries sign-up by calling startSignUpRequest on the activity held by
 * its SignUpInfoNextListener.
 */
package com.xd.jiaoyin;

import android.content.DialogInterface;

class SignUpRetryClickListener implements DialogInterface.OnClickListener
{
	final SignUpInfoNextListener host;
	
	SignUpRetryClickListener( SignUpInfoNextListener host_ )
	{
		host = host_;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		host.activity.startSignUpRequest( );
	}
}

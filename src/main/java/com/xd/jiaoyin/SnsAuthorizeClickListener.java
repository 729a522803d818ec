/*
 * Dialog button handler that sends SnsBindActivity to authorization for the platform fixed at
 * construction, through toSNSAuthorizeActivity, whichever button index is pressed.
 */
package com.xd.jiaoyin;

import android.content.DialogInterface;

import com.ixmefen.moment.SnsPlatform;

class SnsAuthorizeClickListener implements DialogInterface.OnClickListener
{
	final SnsBindActivity activity;
	final SnsPlatform platform;
	
	SnsAuthorizeClickListener( SnsBindActivity activity_, SnsPlatform platform_ )
	{
		activity = activity_;
		platform = platform_;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		activity.toSNSAuthorizeActivity( platform );
	}

}

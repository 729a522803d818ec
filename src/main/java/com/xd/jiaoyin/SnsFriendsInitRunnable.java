/*
 * Runnable that calls SnsFriendsActivity.initOnCreate with the saved-state Bundle captured at
 * construction, so the setup can be posted and run later.
 */
package com.xd.jiaoyin;

import android.os.Bundle;

class SnsFriendsInitRunnable implements Runnable
{
	final SnsFriendsActivity activity;
	final Bundle savedState;
	
	SnsFriendsInitRunnable( SnsFriendsActivity activity_, Bundle savedState_ )
	{
		activity = activity_;
		savedState = savedState_;
	}
	
	@Override
	public void run() 
	{
		activity.initOnCreate( savedState );
	}
}

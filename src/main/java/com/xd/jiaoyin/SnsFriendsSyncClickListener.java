/*
 * View click handler that calls showUnbindConfirm for the activity's current platform and passes
 * SnsFriendsSyncRunnable as the action to run.
 */
package com.xd.jiaoyin;

import android.view.View;

class SnsFriendsSyncClickListener implements View.OnClickListener
{
    final SnsFriendsActivity activity;
    
    SnsFriendsSyncClickListener( SnsFriendsActivity activity_ )
    {
    	activity = activity_;
    }
    
	@Override
	public void onClick(View v)
	{
		SnsFriendsActivity.showUnbindConfirm( activity, activity.platform, new SnsFriendsSyncRunnable( this ) );
	}
}

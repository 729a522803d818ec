/*
 * Runnable that unbinds the activity's platform and then, if friendsData exists, clears its cached
 * friends for that same platform. The platform is read when the runnable runs, not when it is
 * created.
 */
package com.xd.jiaoyin;

class SnsFriendsSyncRunnable implements Runnable
{
	final SnsFriendsSyncClickListener parent;
	
	SnsFriendsSyncRunnable( SnsFriendsSyncClickListener parent_ )
	{
		parent = parent_;
	}
	
	@Override
	public void run() 
	{
		parent.activity.unbindPlatform( parent.activity.platform );
		if( parent.activity.friendsData != null )
		{
			parent.activity.friendsData.clearFriendCache( parent.activity.platform );
		}
	}
}

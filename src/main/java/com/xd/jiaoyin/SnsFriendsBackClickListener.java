/*
 * View click handler that returns from SnsFriendsActivity to the previous screen through toPrev.
 */
package com.xd.jiaoyin;

import android.view.View;

class SnsFriendsBackClickListener implements View.OnClickListener
{
	final SnsFriendsActivity activity;
	
	SnsFriendsBackClickListener( SnsFriendsActivity activity_ )
	{
		activity = activity_;
	}
	
	@Override
	public void onClick(View v) 
	{
		activity.toPrev( );
	}
}

/*
 * Item handler for the SNS friends list. It reads the AvatarButtonView in the tapped row and, when
 * that view has a user, opens JiaoyinActivity with that user's id under USER_ID_KEY through
 * Activity.navigateCurrent. A row whose avatar has no user does nothing.
 */
package com.xd.jiaoyin;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ixmefen.app.Activity;
import com.ixmefen.utility.IxmeFenLog;
import com.ixmefen.widget.AvatarButtonView;

class SnsFriendsItemClickListener implements AdapterView.OnItemClickListener
{
	final SnsFriendsActivity activity;
	
	SnsFriendsItemClickListener( SnsFriendsActivity activity_ )
	{
		activity = activity_;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
	    IxmeFenLog.i( "setOnItemClickListener" );
	    
	    // Every row layout must hold an AvatarButtonView with id avatar for this cast and lookup
	    // to succeed.
	    AvatarButtonView avatarButtonView = (AvatarButtonView) view.findViewById( R.id.avatar );

	    if( avatarButtonView.getUser( ) != null )
	    {
		    Intent intentPlace = new Intent( activity, JiaoyinActivity.class );
		    intentPlace.putExtra( JiaoyinActivity.USER_ID_KEY, avatarButtonView.getUser( ).getUserId() );
		    Activity.navigateCurrent( intentPlace );
	    }
	}
};

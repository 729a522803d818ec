/*
 * Click handler on the add-friend screen that opens SnsActivity with an int "platforms" extra of
 * 0xf and leaves the navigation to the activity's toNext.
 */
package com.xd.jiaoyin;

import android.content.Intent;
import android.view.View;

class AddFriendToSnsClickListener implements View.OnClickListener
{  
	final AddFriendActivity activity;
	
	AddFriendToSnsClickListener( AddFriendActivity activity_ )
	{
		activity = activity_;
	}
	
    @Override
    public void onClick( View v )
    {   
        Intent intent = new Intent();
    	intent.setClass( activity,  SnsActivity.class );
    	intent.putExtra( "platforms", 0xf );
    	activity.toNext( intent );
    }
}

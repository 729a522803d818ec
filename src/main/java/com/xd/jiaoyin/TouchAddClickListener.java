/*
 * View click handler that opens TouchAddActivity from AddFriendActivity through toNext, using an
 * explicit intent with no extras.
 */
package com.xd.jiaoyin;

import android.content.Intent;
import android.view.View;

class TouchAddClickListener implements View.OnClickListener
{  
	final AddFriendActivity activity;
	
	TouchAddClickListener( AddFriendActivity activity_ )
	{
		activity = activity_;
	}
	
    @Override
    public void onClick(View v) 
    {   
    	Intent intent = new Intent( );
    	intent.setClass( activity, TouchAddActivity.class );
    	activity.toNext( intent );
    }
}

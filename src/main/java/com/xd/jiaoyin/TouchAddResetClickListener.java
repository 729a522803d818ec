/*
 * View click handler that puts TouchAddActivity back into shaking mode. It shows and animates the
 * shake view, hides the shake icon and action button, and sets the status text to the shaking
 * message.
 */
package com.xd.jiaoyin;

import android.view.View;

class TouchAddResetClickListener implements View.OnClickListener
{
	final TouchAddActivity activity;
	
	TouchAddResetClickListener( TouchAddActivity activity_ )
	{
		activity = activity_;
	}
	
    @Override
    public void onClick(View v)
    {
        // The view is made visible before its animation starts so the animation can be seen.
        activity.shakeView.setVisibility( View.VISIBLE );
        activity.shakeView.startShakeAnimation();
        
        activity.shakeIcon.setVisibility( View.GONE );
    	activity.statusText.setText( activity.getResources().getString( R.string.touchadd_status_shaking ) );

    	activity.actionButton.setVisibility( View.GONE );
    }
}

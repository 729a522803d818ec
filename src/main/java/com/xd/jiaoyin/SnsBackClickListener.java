/*
 * View click handler that navigates SnsActivity back to the previous screen with toPrev.
 */
package com.xd.jiaoyin;

import android.view.View;

class SnsBackClickListener implements View.OnClickListener
{
	final SnsActivity activity;
	
	SnsBackClickListener( SnsActivity activity_ )
	{
		activity = activity_;
	}
	
	@Override
	public void onClick(View v) 
	{
		activity.toPrev( );
	}
}

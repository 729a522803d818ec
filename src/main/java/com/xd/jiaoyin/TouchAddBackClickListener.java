/*
 * View click handler that returns from TouchAddActivity to the previous screen through toPrev.
 */
package com.xd.jiaoyin;

import android.view.View;

class TouchAddBackClickListener implements View.OnClickListener
{
	final TouchAddActivity activity;
	
	TouchAddBackClickListener( TouchAddActivity activity_ )
	{
		activity = activity_;
	}
	
	@Override
	public void onClick(View v) 
	{
		activity.toPrev( );
	}
	
}

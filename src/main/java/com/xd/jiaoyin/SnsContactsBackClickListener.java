/*
 * View click handler that returns from SnsContacts to the previous screen through toPrev.
 */
package com.xd.jiaoyin;

import android.view.View;

class SnsContactsBackClickListener implements View.OnClickListener
{
	final SnsContacts activity;
	
	SnsContactsBackClickListener( SnsContacts activity_ )
	{
		activity = activity_;
	}
	
	@Override
	public void onClick(View v) 
	{
		activity.toPrev( );
	}
}

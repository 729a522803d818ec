/*
 * Runnable that calls SnsContacts.initOnCreate with the saved-state Bundle captured at
 * construction, so the setup can be posted and run later.
 */
package com.xd.jiaoyin;

import android.os.Bundle;

class SnsContactsInitRunnable implements Runnable
{
	final SnsContacts activity;
	final Bundle savedState;
	
	SnsContactsInitRunnable( SnsContacts activity_, Bundle savedState_ )
	{
		activity = activity_;
		savedState = savedState_;
	}
	
	@Override
	public void run() 
	{
		activity.initOnCreate( savedState );
	}
}

/*
 * Dialog button listener for signing out. It logs out the active user session and clears the SNS
 * contact lists, doing each only when that object exists, and then finishes the given activity.
 * Because of the null checks, the activity still closes when nobody is signed in.
 */
package com.ixmefen.app;

import android.content.DialogInterface;

import com.ixmefen.moment.UserSession;

class SignOutDialogListener implements DialogInterface.OnClickListener
{
	final Activity activity;
	
	SignOutDialogListener(Activity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		UserSession activeUser = com.ixmefen.app2.AppComponents.getInstance().getUserCache().getActiveUser();
		if(activeUser != null)
		{
			activeUser.logout();
		}

		if(com.ixmefen.app2.AppComponents.getInstance().getSnsContactLists() != null)
		{
			com.ixmefen.app2.AppComponents.getInstance().getSnsContactLists().clearAll();
		}

		this.activity.finish();
	}
}

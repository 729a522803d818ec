/*
 * Dialog button handler that restarts mobile entry. It opens InputMobileActivity with a new
 * SignUpMobileStep as the "traits" extra and the current number under "mobile", navigating through
 * the activity's toNext.
 */
package com.xd.jiaoyin;

import android.content.DialogInterface;
import android.content.Intent;

import com.ixmefen.app.Activity;

class MobileRetryClickListener implements DialogInterface.OnClickListener
{
	final MobileSignUpStep owner;
	final Activity activity;
	final String mobile;
	
	MobileRetryClickListener( MobileSignUpStep owner_, Activity activity_, String mobile_ )
	{
		owner = owner_;
		activity = activity_;
		mobile = mobile_;
	}
	
	@Override
	public void onClick( DialogInterface dialog, int which )
	{
        Intent intent = new Intent(activity.getApplicationContext(), InputMobileActivity.class);
        intent.putExtra( "traits", new SignUpMobileStep() );
        intent.putExtra( "mobile", mobile );
		activity.toNext( intent );
	}
}

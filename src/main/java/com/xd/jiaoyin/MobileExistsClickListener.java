/*
 * Dialog button handler for a failed code request. It calls setVerificationCodeNoTry for the given
 * number and then has the owning MobileSignUpStep save the input and open code verification.
 */
package com.xd.jiaoyin;

import android.content.DialogInterface;

import com.ixmefen.app.Activity;
import com.ixmefen.app2.AppPreferences;

class MobileExistsClickListener implements DialogInterface.OnClickListener
{
	final MobileSignUpStep owner;
	final Activity activity;
	final String mobile;
	
	MobileExistsClickListener( MobileSignUpStep owner_, Activity activity_, String mobile_ )
	{
		owner = owner_;
		activity = activity_;
		mobile = mobile_;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
        // The flag is written before saving. onNotify reads this same preference for the formatted
        // number to pick which failure dialog to show.
        AppPreferences.setVerificationCodeNoTry( activity, mobile );
        owner.saveMobileInput( activity );
	}
}

/*
 * Positive button of the hit-limit dialog: marks the mobile account as no-try in preferences, then
 * opens code entry through the owning step's goToVerifyCode.
 */
package com.xd.jiaoyin;

import android.content.DialogInterface;

import com.ixmefen.app.Activity;
import com.ixmefen.app2.AppPreferences;

class ConfirmMobileClickListener implements DialogInterface.OnClickListener {
	final ChangeMobileVerifyStep owner;
	final Activity activity;
	final String mobile;
	
	ConfirmMobileClickListener(ChangeMobileVerifyStep owner, Activity activity, String mobile) {
		this.owner = owner;
		this.activity = activity;
		this.mobile = mobile;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// With the flag set, a later hit-limit reply shows the wait dialog.
		AppPreferences.setVerificationCodeNoTry(activity, mobile);
		
		owner.goToVerifyCode(activity);
	}

}

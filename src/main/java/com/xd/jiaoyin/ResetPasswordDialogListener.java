/*
 * Dialog button handler that calls setVerificationCodeNoTry for the given address on the host
 * activity and then continues with the activity's proceedWithEmail.
 */
package com.xd.jiaoyin;

import android.content.DialogInterface;

import com.ixmefen.app.Activity;
import com.ixmefen.app2.AppPreferences;

class ResetPasswordDialogListener implements DialogInterface.OnClickListener {

	final ResetPasswordByEmailActivity activity;

	final Activity hostActivity;

	final String address;

	ResetPasswordDialogListener(final ResetPasswordByEmailActivity activity,
			final Activity hostActivity, final String address) {
		this.activity = activity;
		this.hostActivity = hostActivity;
		this.address = address;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppPreferences.setVerificationCodeNoTry(hostActivity, address);
		activity.proceedWithEmail();
	}
}

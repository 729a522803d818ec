/*
 * Positive button of the number-registered retry prompt. It marks the account so later code-21
 * answers show the final message, then goes on to the verification screen.
 */
package com.xd.jiaoyin;

import android.content.DialogInterface;

import com.ixmefen.app.Activity;
import com.ixmefen.app2.AppPreferences;

class MobileSignUpRetryListener implements DialogInterface.OnClickListener {

	final InputMobileSignUpPage page;
	final Activity activity;
	final String account;

	MobileSignUpRetryListener(InputMobileSignUpPage page, Activity activity, String account) {
		this.page = page;
		this.activity = activity;
		this.account = account;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		AppPreferences.setVerificationCodeNoTry(activity, account);
		page.saveMobileAndNext(activity);
	}
}

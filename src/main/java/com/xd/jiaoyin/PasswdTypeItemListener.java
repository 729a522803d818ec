/*
 * Starts password recovery in the way picked in the dialog. Each pick gets a new PushUserInfo
 * whose user field records the account type.
 */
package com.xd.jiaoyin;

import android.content.DialogInterface;
import android.content.Intent;

import com.ixmefen.moment.LoginAccountType;
import com.ixmefen.moment.PushUserInfo;

/**
 * 找回密码时的选择
 */
class PasswdTypeItemListener implements DialogInterface.OnClickListener {

	PasswdTypeItemListener(
			InputMobilePasswdTypeClickListener inputMobilePasswdTypeClickListener) {
		this.owner = inputMobilePasswdTypeClickListener;
	}

	final InputMobilePasswdTypeClickListener owner;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		PushUserInfo signUpInfo = new PushUserInfo();
		Intent nextIntent = null;
		switch (which) {
		// The mobile path reuses InputMobileActivity with InputMobileSignUpPage as its traits, and
		// pre-fills the number already typed on the password screen.
		case 0: // 手机找回密码
			signUpInfo.user = LoginAccountType.Account_Mobile;
			nextIntent = new Intent(owner.activity.getApplicationContext(),
					InputMobileActivity.class);
			nextIntent.putExtra("traits",
					new InputMobileSignUpPage());
			nextIntent
					.putExtra("sign_up_info", signUpInfo);
			nextIntent.putExtra("mobile",
					owner.activity.mobileNum);
			owner.activity.toNext(nextIntent);
			break;
		// The email path passes only the sign-up info.
		case 1: // 用email地址找回密码
			signUpInfo.user = LoginAccountType.Account_Email;
			nextIntent = new Intent(owner.activity.getApplicationContext(),
					ResetPasswordByEmailActivity.class);
			nextIntent
					.putExtra("sign_up_info", signUpInfo);
			owner.activity.toNext(nextIntent);
			break;
		// Any other index does nothing.
		default:
			break;
		}
	}

}

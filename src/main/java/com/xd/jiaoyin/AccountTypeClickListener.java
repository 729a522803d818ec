/*
 * Turns a pick in the account-type dialog into a sign-up screen. It starts the matching activity
 * through the host's activity and passes a new PushUserInfo tagged with the chosen account type.
 */
package com.xd.jiaoyin;

import android.content.DialogInterface;
import android.content.Intent;

import com.ixmefen.moment.LoginAccountType;
import com.ixmefen.moment.PushUserInfo;

class AccountTypeClickListener implements DialogInterface.OnClickListener {

	final Welcome2ChooseClickListener host;

	AccountTypeClickListener(Welcome2ChooseClickListener v) {
		host = v;
	}

	@Override
	public void onClick(DialogInterface dialog, int choice) {
		PushUserInfo signUpInfo = new PushUserInfo();
		// Item 0 is mobile and item 1 is email. Any other index does nothing.
		switch (choice) {
		case 0:
			signUpInfo.user = LoginAccountType.Account_Mobile;
			Intent mobileSignUp = new Intent(
					host.activity.getApplicationContext(),
					InputMobileActivity.class);
			// The mobile path sets the InputMobileSignUpPage traits extra on the shared mobile
			// input screen. The email path sets no traits.
			mobileSignUp
					.putExtra("traits", new InputMobileSignUpPage());
			mobileSignUp.putExtra("sign_up_info", signUpInfo);
			host.activity.toNext(mobileSignUp);
			break;
		case 1: // email sign up
			signUpInfo.user = LoginAccountType.Account_Email;
			Intent emailSignUp = new Intent(
					host.activity.getApplicationContext(),
					ResetPasswordByEmailActivity.class);
			emailSignUp.putExtra("sign_up_info", signUpInfo);
			host.activity.toNext(emailSignUp);
			break;
		default:
			break;
		}
	}
}

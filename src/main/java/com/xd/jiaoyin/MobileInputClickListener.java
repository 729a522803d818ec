/*
 * Opens the mobile input screen as a sign-up step. It pre-fills the last signed-in mobile number
 * when one is stored.
 */
package com.xd.jiaoyin;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.ixmefen.app2.AppPreferences;

class MobileInputClickListener implements View.OnClickListener {

	final WelcomeActivity activity;

	MobileInputClickListener(WelcomeActivity v) {
		this.activity = v;
	}

	@Override
	public void onClick(View view) {
		Intent signUp = new Intent(activity.getApplicationContext(),
				InputMobileActivity.class);
		signUp.putExtra("traits", new SignUpMobileStep());

		String mobile = AppPreferences.getLastSignInMobile(activity
				.getApplicationContext());
		// TextUtils.isEmpty treats null and "" alike, so the extra is set only for a non-empty
		// number.
		if (!TextUtils.isEmpty(mobile)) {
			signUp.putExtra("mobile", mobile);
		}
		activity.toNext(signUp);
	}

}

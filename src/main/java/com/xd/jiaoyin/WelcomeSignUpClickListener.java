/*
 * Opens the sign-up info screen from the welcome screen when clicked. It passes no extras.
 */
package com.xd.jiaoyin;

import android.content.Intent;
import android.view.View;

class WelcomeSignUpClickListener implements View.OnClickListener {

	final WelcomeActivity activity;

	WelcomeSignUpClickListener(WelcomeActivity v) {
		activity = v;
	}

	@Override
	public void onClick(View arg0) {
		Intent i = new Intent(activity.getApplicationContext()
				, SignUpInfoActivity.class
		);
		activity.toNext(i);
	}

}

package com.xd.jiaoyin;

import android.content.Intent;
import android.view.View;

class SignUpInfoClickListener2 implements View.OnClickListener {

	final WelcomeActivity activity;

	SignUpInfoClickListener2(WelcomeActivity v) {
		activity = v;
	}

	@Override
	public void onClick(View arg0) {
		// Opens the sign-up info screen with no extras attached.
		Intent i = new Intent(activity.getApplicationContext()
				, SignUpInfoActivity.class
		);
		activity.toNext(i);
	}

}

package com.xd.jiaoyin;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the sign-in name and password fields, so the login button is enabled only while both
 * hold enough text.
 */
class InputTextWatcher implements TextWatcher {

	final Welcome2Activity activity;

	InputTextWatcher(Welcome2Activity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.updateLoginButton();
	}
}

/*
 * Asks how the password should be recovered: by SMS or by email.
 */
package com.xd.jiaoyin;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * 选择找回密码方式的监听
 * 
 * 
 */
class InputMobilePasswdTypeClickListener implements OnClickListener {

	InputMobilePasswdTypeClickListener(InputMobilePasswdActivity activity) {
		this.activity = activity;
	}

	final InputMobilePasswdActivity activity;

	@Override
	public void onClick(View v) {
		// Order matters: PasswdTypeItemListener reads index 0 as the mobile path and 1 as the
		// email path, so both must change together.
		final CharSequence[] items = { activity.getResources().getString(R.string.label_sign_type_sms), activity.getResources().getString(R.string.label_sign_type_email)};

		new AlertDialog.Builder(this.activity)
				.setItems(items, new PasswdTypeItemListener(this))
				.show();
	}

}

/*
 * Submit handler that checks the password and its confirmation before passing the password to the
 * activity's submitRegistration.
 */
package com.xd.jiaoyin;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

class SetPasswordSubmitListener implements View.OnClickListener {

	final SetPasswordActivity activity;

	final EditText passwordField;

	final EditText confirmField;

	SetPasswordSubmitListener(final SetPasswordActivity activity,
			final EditText passwordField, final EditText confirmField) {
		this.activity = activity;
		this.passwordField = passwordField;
		this.confirmField = confirmField;
	}

	@Override
	public void onClick(View v) {
		String passwordText = passwordField.getText().toString();
		String confirmText = confirmField.getText().toString();
		// If either field is empty, nothing happens: no message is shown and nothing is submitted.
		if (!TextUtils.isEmpty(passwordText) && !TextUtils.isEmpty(confirmText)) {
			// Both fields need at least 6 characters; for example, "abc12" in either field shows
			// the too-short message.
			if (passwordText.length() >= 6 && confirmText.length() >= 6) {
				// Length is checked before equality, so "abc" and "abd" report too short rather
				// than a mismatch.
				if (!passwordText.equals(confirmText)) {
					new AlertDialog.Builder(activity)
							.setMessage(
									activity.getString(R.string.toast_error_confirm_inconsistent))
							.setPositiveButton(activity.getString(R.string.btn_ok), null).show();
				} else {
					activity.submitRegistration(passwordText);
				}
			} else {
				new AlertDialog.Builder(activity)
						.setMessage(
								activity.getString(R.string.toast_error_too_short_password))
						.setPositiveButton(activity.getString(R.string.btn_ok), null).show();
			}
		}
	}
}

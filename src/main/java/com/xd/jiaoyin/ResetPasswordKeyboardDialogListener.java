/*
 * Dialog button handler for the signup error dialog built by ResetPasswordResponseTask; it puts
 * focus back in the password input of that task's activity and opens the soft keyboard there.
 */
package com.xd.jiaoyin;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class ResetPasswordKeyboardDialogListener implements DialogInterface.OnClickListener {

	final ResetPasswordResponseTask parent;

	ResetPasswordKeyboardDialogListener(final ResetPasswordResponseTask parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		EditText passwordField = (EditText) parent.activity.findViewById(R.id.password_input);
		// Focus is requested first, so the keyboard opens on this field.
		passwordField.requestFocus();
		InputMethodManager inputMgr = (InputMethodManager) parent.activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMgr.showSoftInput(passwordField, 0);
	}
}

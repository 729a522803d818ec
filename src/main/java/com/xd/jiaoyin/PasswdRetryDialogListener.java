/*
 * Retry button after a wrong password: empties the password field, focuses it and raises the
 * keyboard for a new try.
 */
package com.xd.jiaoyin;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 密码验证失败后的处理
 */
class PasswdRetryDialogListener implements DialogInterface.OnClickListener {

	PasswdRetryDialogListener(PasswdResultRunnable passwdResultRunnable) {
		owner = passwdResultRunnable;
	}

	final PasswdResultRunnable owner;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		EditText passwdInputViw = (EditText) owner.activity
				.findViewById(R.id.edit_text);
		// The field is emptied so the user starts from blank, and focused before showSoftInput so
		// the keyboard opens on it.
		passwdInputViw.setText("");
		passwdInputViw.requestFocus();
		((InputMethodManager) owner.activity.getSystemService(Context.INPUT_METHOD_SERVICE))
				.showSoftInput(passwdInputViw, 0);
	}

}

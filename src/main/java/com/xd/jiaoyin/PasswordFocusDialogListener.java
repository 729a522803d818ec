/*
 * Dialog button handler that moves focus to the new-password field and opens the soft keyboard on
 * it, whichever button was pressed.
 */
package com.xd.jiaoyin;

import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class PasswordFocusDialogListener implements DialogInterface.OnClickListener {

	final ModifyPasswordActivity activity;

	PasswordFocusDialogListener(final ModifyPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// set edit focus
		ViewGroup layout = (ViewGroup) activity.findViewById(R.id.modify_password_new_password);
		// The edit text is looked up inside the new-password layout rather than in the whole
		// activity.
		EditText passwordNewField = (EditText) layout.findViewById(R.id.abstract_edit_text_edit_text);
		// Focus is requested before the keyboard is shown, so the keyboard opens on this field.
		passwordNewField.requestFocus();
		InputMethodManager inputMgr = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMgr.showSoftInput(passwordNewField, 0);
	}
}

/*
 * Submit handler for the reset-by-email form. It reads the address and takes one of three paths:
 * an empty field gets the cursor back, a valid address starts an AddressEntry request that the
 * activity observes, and a malformed one gets an error dialog.
 */
package com.xd.jiaoyin;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ixmefen.moment.AddressEntry;
import com.ixmefen.utility.StringHelper;

class ResetPasswordByEmailSubmitListener implements View.OnClickListener {

	final ResetPasswordByEmailActivity activity;

	final EditText emailField;

	ResetPasswordByEmailSubmitListener(final ResetPasswordByEmailActivity activity,
			final EditText emailField) {
		this.activity = activity;
		this.emailField = emailField;
	}

	@Override
	public void onClick(View v) {
		String emailAddress = emailField.getText().toString();
		// An empty field gets focus and the soft keyboard instead of an error message.
		if (TextUtils.isEmpty(emailAddress)) {
			emailField.requestFocus();
			InputMethodManager inputMgr = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMgr.showSoftInput(emailField, 0);
		} else if (StringHelper.isValidEmailAddress(emailAddress)) {
			AddressEntry task = new AddressEntry(emailAddress);
			// The activity is added as observer before refreshList starts the request, so the
			// activity receives the result.
			task.addObserver(activity);
			task.refreshList();
			// Only one progress dialog is kept; a repeat tap while one is showing starts another
			// request but shows no second dialog.
			if (activity.progressDialog == null) {
				// The dialog is indeterminate and cancelable; cancelling it runs
				// ResetPasswordCancelListener with this task.
				activity.progressDialog = ProgressDialog.show(activity,
						activity.getString(R.string.progress_title_sending),
						activity.getString(R.string.progress_message_sending), true, true,
						new ResetPasswordCancelListener(this, task));
			}
		} else {
			new AlertDialog.Builder(activity)
					.setMessage(activity.getString(R.string.toast_error_malformat_email))
					.setPositiveButton(activity.getString(R.string.btn_ok), null).show();
		}
	}
}

/*
 * Submit handler of the mobile number screen. It checks the number, builds the account from the
 * country label and the number, then starts a Tag request observed by the activity and shows a
 * cancellable wait dialog.
 */
package com.xd.jiaoyin;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixmefen.moment.Tag;
import com.ixmefen.utility.StringHelper;

/**
 * 提交按钮用户响应事件
 * 
 * 
 */
class InputMobileSubmitClickListener implements OnClickListener {

	InputMobileSubmitClickListener(InputMobileActivity activity,
			EditText inputText, Button submitButton) {
		this.activity = activity;
		this.inputText = inputText;
		this.submitButton = submitButton;
	}

	final InputMobileActivity activity;
	final EditText inputText;
	final Button submitButton;

	@Override
	public void onClick(View v) {
		String mobileNum = inputText.getText().toString();

		// 无手机号码
		if (TextUtils.isEmpty(mobileNum)) {
			((InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(
					activity.findViewById(R.id.edit_text), 0);
			return;
		}

		// Input failing StringHelper.isNumeric gets an alert and sends nothing.
		if (!StringHelper.isNumeric(mobileNum)) {
			// 提示无效手机号码
			new AlertDialog.Builder(this.activity)
					.setMessage(
							this.activity.getString(R.string.message_bad_mobile))
					.setPositiveButton(
							this.activity
									.getString(R.string.label_positive_button),
							null).show();
			return;
		}

		// Disabled so that one click sends one request. InputMobileSubmitCancelListener enables it
		// again when the wait dialog is cancelled.
		submitButton.setEnabled(false);

		String prefix = ((TextView) this.activity
				.findViewById(R.id.btn_location)).getText().toString();
		// The account is the country code and the number: "86" and "5550100" give "86|5550100".
		mobileNum = StringHelper.getFormatMobileAccount(activity, prefix, mobileNum);
		// The activity is added as observer before refreshList starts the request, so it is
		// already listening when results arrive.
		Tag request = new Tag(mobileNum);
		request.addObserver(activity);
		request.refreshList();
		// If a dialog is already showing, it is kept together with the cancel listener tied to its
		// own earlier request.
		if (null == this.activity.progressDialog)
			this.activity.progressDialog = ProgressDialog.show(
					this.activity,
					this.activity
							.getString(R.string.label_progress_dialog_title),
					this.activity
							.getString(R.string.message_waiting_for_verification_code),
					true, true,
					new InputMobileSubmitCancelListener(this, request));
	}
}

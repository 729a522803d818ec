/*
 * Submits the typed password for the mobile account and shows a waiting dialog. The result reaches
 * the activity because it observes the new TradeSubmitter.
 */
package com.xd.jiaoyin;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ixmefen.state.TradeSubmitter;
import com.ixmefen.utility.StringHelper;

/**
 * 提交密码后的监听器
 * 
 * 
 */
class InputMobilePasswdSubmitClickListener implements OnClickListener {

	InputMobilePasswdSubmitClickListener(InputMobilePasswdActivity activity,
			EditText inputText) {
		this.activity = activity;
		this.inputText = inputText;
	}

	/**
	 * input passwd activity
	 */
	final InputMobilePasswdActivity activity;
	final EditText inputText;

	@Override
	public void onClick(View v) {
		String passwd = this.inputText.getText().toString();

		// An empty password sends nothing and raises the keyboard on the input field instead.
		if (TextUtils.isEmpty(passwd)) {
			((InputMethodManager) this.activity
					.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(
					activity.findViewById(R.id.edit_text), 0);
			return;
		}

		// The submitter is kept on the activity before submitting, so the result handler can clear
		// it on success.
		activity.pendingRequest = new TradeSubmitter();
		activity.pendingRequest.addObserver(activity);
		// The account is the region number and the mobile number, as getFormatMobileAccount joins them.
		activity.pendingRequest.submitCredentials(StringHelper.getFormatMobileAccount(activity,
						this.activity.mobileRegionNum, this.activity.mobileNum), passwd);
		// The dialog cannot be cancelled, so the user waits for the answer. It is created only
		// when none is showing, so repeated clicks do not stack dialogs.
		if (null == activity.progressDialog)
			activity.progressDialog = ProgressDialog.show(activity, activity
					.getString(R.string.label_progress_dialog_title), activity
					.getString(R.string.message_waiting_for_password_request),
					true, false, null);
	}

}

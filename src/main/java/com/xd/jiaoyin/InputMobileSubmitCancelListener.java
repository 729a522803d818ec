/*
 * Cancel handler of the verification-code wait dialog, which undoes what the submit click set up.
 */
package com.xd.jiaoyin;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.widget.Button;

import com.ixmefen.moment.Tag;

/**
 * 取消发送验证码进度对话框的监听
 * 
 * 
 */
class InputMobileSubmitCancelListener implements OnCancelListener {

	InputMobileSubmitCancelListener(
			InputMobileSubmitClickListener submitClickListener,
			Tag request) {
		this.owner = submitClickListener;
		this.request = request;
	}

	final InputMobileSubmitClickListener owner;
	final Tag request;

	@Override
	public void onCancel(DialogInterface dialog) {
		((Button) owner.activity.findViewById(R.id.btn_submit))
				.setEnabled(true);
		// The activity stops observing the request, so a late answer no longer reaches it. The
		// submit button, disabled on submit, is enabled again.
		this.request.removeObserver(this.owner.activity);
		// Cleared so that the next submit creates a new dialog.
		owner.activity.progressDialog = null;
	}

}

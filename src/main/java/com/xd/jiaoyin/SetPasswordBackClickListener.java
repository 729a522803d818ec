/*
 * Back click handler that asks for confirmation first, showing the back-confirm text joined with
 * the set-password notice. OK goes back through SetPasswordBackConfirmListener, and Cancel only
 * closes the dialog.
 */
package com.xd.jiaoyin;

import android.app.AlertDialog;
import android.view.View;

class SetPasswordBackClickListener implements View.OnClickListener {

	final SetPasswordActivity activity;

	SetPasswordBackClickListener(final SetPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		new AlertDialog.Builder(activity)
		.setMessage(
				activity.getResources().getString(R.string.toast_login_back_confirm)
						+ activity.getResources().getString(R.string.toast_setpassword_notice))
				.setPositiveButton(activity.getResources().getString(R.string.btn_ok),
						new SetPasswordBackConfirmListener(this))
				.setNegativeButton(activity.getResources().getString(R.string.btn_cancel), null)
				.show();
	}
}

/*
 * Click handler that passes any click on its view to the reset-by-email activity's toPrev.
 */
package com.xd.jiaoyin;

import android.view.View;

class ResetPasswordByEmailBackListener implements View.OnClickListener {

	final ResetPasswordByEmailActivity activity;

	ResetPasswordByEmailBackListener(final ResetPasswordByEmailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.toPrev();
	}
}

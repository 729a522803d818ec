/*
 * Click handler that leaves all checking to the activity's checkValidity and reads no fields
 * itself.
 */
package com.xd.jiaoyin;

import android.view.View;

class ModifyPasswordSubmitListener implements View.OnClickListener {

	final ModifyPasswordActivity activity;

	ModifyPasswordSubmitListener(final ModifyPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.checkValidity();
	}
}

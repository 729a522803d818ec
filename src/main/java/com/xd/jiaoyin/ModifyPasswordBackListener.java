/*
 * Click handler that passes any click on its view to the activity's toPrev.
 */
package com.xd.jiaoyin;

import android.view.View;

class ModifyPasswordBackListener implements View.OnClickListener {

	final ModifyPasswordActivity activity;

	ModifyPasswordBackListener(final ModifyPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.toPrev();
	}
}

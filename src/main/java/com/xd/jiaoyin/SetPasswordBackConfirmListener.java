/*
 * Confirm button handler that calls the set-password activity's back, reached through the click
 * listener that built the dialog.
 */
package com.xd.jiaoyin;

import android.content.DialogInterface;

class SetPasswordBackConfirmListener implements DialogInterface.OnClickListener {

	final SetPasswordBackClickListener parent;

	SetPasswordBackConfirmListener(final SetPasswordBackClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		parent.activity.back();
	}
}

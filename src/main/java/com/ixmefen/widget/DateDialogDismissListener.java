/*
 * On dismiss, clears the top view's dialog reference; TodayClickListener only opens a new dialog
 * while that reference is null.
 */
package com.ixmefen.widget;

import android.content.DialogInterface;

class DateDialogDismissListener implements DialogInterface.OnDismissListener {

	final TodayClickListener owner;

	DateDialogDismissListener(TodayClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		owner.topView.dateController = null;
	}
}

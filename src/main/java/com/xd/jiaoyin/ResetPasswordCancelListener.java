/*
 * Cancel handler for the reset progress dialog: it stops the activity observing the pending task
 * and clears the activity's dialog reference, so the next submit can show a new dialog.
 */
package com.xd.jiaoyin;

import android.content.DialogInterface;

import com.ixmefen.moment.AddressEntry;

class ResetPasswordCancelListener implements DialogInterface.OnCancelListener {

	final ResetPasswordByEmailSubmitListener parent;

	final AddressEntry task;

	ResetPasswordCancelListener(final ResetPasswordByEmailSubmitListener parent,
			final AddressEntry task) {
		this.parent = parent;
		this.task = task;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		task.removeObserver(parent.activity);
		parent.activity.progressDialog = null;
	}
}

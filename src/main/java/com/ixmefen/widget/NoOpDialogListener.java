/*
 * Listener for the dialog's cancel-labelled button; it does nothing, and the dialog simply closes.
 */
package com.ixmefen.widget;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener{
	final ConfirmDialogTask owner;
	NoOpDialogListener(ConfirmDialogTask owner) {
		this.owner = owner;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
}

/*
 * Runs the confirm choice: it switches the platform off in the publish manager, then shows the
 * pending status view, locks it and invites the friend. These are the same view steps
 * CellActionClickListener takes when no dialog is needed.
 */
package com.ixmefen.widget;

import android.content.DialogInterface;
import android.view.View;

class DialogOkListener implements DialogInterface.OnClickListener{
	final ConfirmDialogTask owner;
	DialogOkListener(ConfirmDialogTask owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.platformAccount.setEnabled(owner.platform, false);
		owner.cellAction.cell.setStateBackground(owner.pendingView, true);
		owner.pendingView.setVisibility(View.VISIBLE);
		owner.pendingView.setClickable(false);
		owner.cellAction.cell.invite(owner.friendData);
	}
}

/*
 * Runnable that shows a confirmation dialog for a platform from a friend cell. It carries
 * everything the choice needs, and the two button listeners reach back into these fields through
 * their owner reference.
 */
package com.ixmefen.widget;

import android.app.AlertDialog;
import android.view.View;

import com.ixmefen.moment.SnsPlatform;
import com.ixmefen.moment.SnsPublishManager;
import com.ixmefen.utility.SnsFriendInfoData;
import com.xd.jiaoyin.R;

class ConfirmDialogTask implements Runnable{
	final CellActionClickListener cellAction;
	final SnsPlatform platform;
	final SnsPublishManager platformAccount;
	final View pendingView;
	final SnsFriendInfoData friendData;
	ConfirmDialogTask(CellActionClickListener cellAction, SnsPlatform platform, SnsPublishManager platformAccount, View pendingView, SnsFriendInfoData friendData) {
		this.cellAction = cellAction;
		this.platform = platform;
		this.platformAccount = platformAccount;
		this.pendingView = pendingView;
		this.friendData = friendData;
	}
		
	@Override
	public void run() {
		// The btnOk label sits on the negative button, wired to DialogOkListener, and btnCancel
		// sits on the positive button, wired to the no-op listener. setCancelable(false) means
		// back cannot close the dialog, so only a button does.
		new AlertDialog.Builder(cellAction.cell.getContext())
				.setMessage(cellAction.cell.getPlatformLabel(platform))
				.setNegativeButton(cellAction.cell.getContext().getString(R.string.btnOk), new DialogOkListener(this))
				.setPositiveButton(cellAction.cell.getContext().getString(R.string.btnCancel), new NoOpDialogListener(this))
				.setCancelable(false).show();
	}
}

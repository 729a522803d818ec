/*
 * Posted by InviteApiCallback after a result code of 0; hides the invite button with INVISIBLE, so
 * it keeps its layout space while the status view shows.
 */
package com.ixmefen.widget;

import android.view.View;

import com.xd.jiaoyin.R;

class InviteSuccessRunnable implements Runnable {

	final InviteApiCallback parent;

	InviteSuccessRunnable(InviteApiCallback parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		View statusView = parent.cell.findViewById(R.id.value);
		View inviteView = parent.cell.findViewById(R.id.button);
		statusView.setVisibility(View.VISIBLE);
		inviteView.setVisibility(View.INVISIBLE);
	}
}

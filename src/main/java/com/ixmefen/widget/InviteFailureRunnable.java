/*
 * Returns a contact cell to its uninvited look after a failed invite, with the status view hidden
 * and the invite button shown. The avatar's contact, if any, is marked not invited.
 * InviteApiCallback posts it to the app handler.
 */
package com.ixmefen.widget;

import android.view.View;

import com.ixmefen.utility.ContactsInfo;
import com.xd.jiaoyin.R;

class InviteFailureRunnable implements Runnable {
	final InviteApiCallback parent;

	InviteFailureRunnable(InviteApiCallback parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		AvatarButtonView avatarView = (AvatarButtonView) parent.cell
				.findViewById(R.id.avatar);
		View statusView = parent.cell.findViewById(R.id.value);
		View inviteView = parent.cell.findViewById(R.id.button);
		statusView.setVisibility(View.INVISIBLE);
		inviteView.setVisibility(View.VISIBLE);
		ContactsInfo info = avatarView.getContactInfo();
		if (null != info) {
			info.setInvited(false);
		}

	}

}

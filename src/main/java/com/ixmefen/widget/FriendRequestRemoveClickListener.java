/*
 * Handles a click on a friend request cell. With an active user session, it shares the cell's
 * user, and only if that succeeds does it ask the cell's listener to drop the request.
 */
package com.ixmefen.widget;

import android.view.View;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.moment.User;
import com.ixmefen.moment.UserSession;
import com.xd.jiaoyin.R;

class FriendRequestRemoveClickListener implements View.OnClickListener {
	final FriendRequestCell cell;

	FriendRequestRemoveClickListener(FriendRequestCell cell) {
		this.cell = cell;

	}

	@Override
	public void onClick(View v) {
		UserSession userSession = AppComponents.getInstance()
				.getUserCache().getActiveUser();
		if (userSession == null) {
			return;
		}

		AvatarButtonView avatarButton = (AvatarButtonView) cell
				.findViewById(R.id.avatar);
		User user = avatarButton.getUser();

		// If sharing fails, the request stays listed. With no listener, the share still happens
		// but the list is not updated.
		if (userSession.shareUser(user, null)) {
			if (cell.listener != null) {
				cell.listener.removeRequest(user);
			}
		}
	}

}

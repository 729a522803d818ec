/*
 * Handles a click on a friend cell. With an active user session, it shares the cell's user; if
 * that reports success, it shows the check mark and hides the check button. It then posts the
 * cell's optional clickAction.
 */
package com.ixmefen.widget;

import android.os.Handler;
import android.view.View;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.moment.UserSession;
import com.xd.jiaoyin.R;

class FriendCellClickListener implements View.OnClickListener{
	final FriendCell friendCell;

	FriendCellClickListener(FriendCell friendCell) {
		this.friendCell = friendCell;
	}

	@Override
	public void onClick(View v) {
		UserSession userSession = AppComponents.getInstance()
				.getUserCache().getActiveUser();
		// With no active session, nothing changes and clickAction is not posted.
		if (userSession == null) {
			return;
		}
		View checkMarkView = friendCell
				.findViewById(R.id.value);
		View checkBackView = friendCell
				.findViewById(R.id.button);
		AvatarButtonView avatarButton = (AvatarButtonView) friendCell
				.findViewById(R.id.avatar);
		if (userSession.shareUser(avatarButton.getUser(), null)) {
			checkMarkView.setVisibility(View.VISIBLE);
			checkBackView.setVisibility(View.INVISIBLE);
		}
		if(friendCell.clickAction != null) {
			// A Handler created without arguments uses the calling thread's looper, so the action
			// runs after this click returns. It is posted even when sharing fails.
			new Handler().post(friendCell.clickAction);
		}
	}

}

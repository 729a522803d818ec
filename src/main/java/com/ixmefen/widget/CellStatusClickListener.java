/*
 * Handles a tap on a contact cell's status control. With an active user session, it shares the
 * avatar's user through that session and swaps the invite button for the status view when the
 * share returns true. It then posts the cell's refresh callback, if set, to this thread's looper
 * so it runs after the click. Without a session it does nothing.
 */
package com.ixmefen.widget;

import android.os.Handler;
import android.view.View;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.moment.User;
import com.ixmefen.moment.UserSession;
import com.xd.jiaoyin.R;

class CellStatusClickListener implements View.OnClickListener {

	final ContactCell cell;

	CellStatusClickListener(ContactCell cell) {
		this.cell = cell;
	}

	@Override
	public void onClick(View v) {
		UserSession activeSession = AppComponents.getInstance()
				.getUserCache().getActiveUser();
		if (activeSession != null) {
			View statusView = cell.findViewById(R.id.value);
			View inviteView = cell.findViewById(R.id.button);
			AvatarButtonView avatarView = (AvatarButtonView) cell
					.findViewById(R.id.avatar);
			User user = avatarView.getUser();
			boolean isShare = activeSession.shareUser(user, null);
			if (isShare) {
				statusView.setVisibility(View.VISIBLE);
				inviteView.setVisibility(View.INVISIBLE);
			}
			if (cell.refreshCallback != null) {
				Handler mHandler = new Handler();
				mHandler.post(cell.refreshCallback);
			}
		}

	}

}

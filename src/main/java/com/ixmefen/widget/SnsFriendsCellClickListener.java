/*
 * Click handler for a friend cell that works only while a user session is active. It shares the
 * avatar's user through the session. When that share returns true, it shows the mute animation
 * view and hides the status view. It then posts the cell's pendingAction, if any. Without a
 * session nothing happens.
 */
package com.ixmefen.widget;

import android.os.Handler;
import android.view.View;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.moment.UserSession;
import com.xd.jiaoyin.R;

class SnsFriendsCellClickListener implements View.OnClickListener{
	final SnsFriendsCell cell;
	SnsFriendsCellClickListener(SnsFriendsCell cell) {
		this.cell = cell;
	}
		
	@Override
	public void onClick(View view) {
		UserSession session = AppComponents.getInstance().getUserCache().getActiveUser();
		if (session!=null) {
			View muteView = cell.findViewById(R.id.sns_friends_cell_mute_animation);
			View statusView = cell.findViewById(R.id.value);
			AvatarButtonView at = (AvatarButtonView)cell.findViewById(R.id.avatar);
			// The share result only decides whether the animation shows; pendingAction is posted
			// either way.
			boolean muteResult = session.shareUser(at.getUser(), null);
			if (muteResult) {
				muteView.setVisibility(View.VISIBLE);
				statusView.setVisibility(View.INVISIBLE);
			}
			// new Handler() binds to the thread running this click, so the action runs on a later
			// pass of that thread's loop rather than inside the click.
			if (null!=cell.pendingAction) {
				(new Handler()).post(cell.pendingAction);
			}
		}
	}
	
}

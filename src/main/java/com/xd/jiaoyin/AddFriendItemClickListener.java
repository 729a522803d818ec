/*
 * Opens the profile screen of the user shown in a tapped row of the add-friend list.
 */
package com.xd.jiaoyin;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ixmefen.moment.User;
import com.ixmefen.widget.AvatarButtonView;

class AddFriendItemClickListener implements AdapterView.OnItemClickListener {
	final AddFriendActivity activity;

	AddFriendItemClickListener(AddFriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The user is read from the row's avatar view, not from the position. If the row has no
		// avatar view or it has no user, the tap is ignored.
		AvatarButtonView avatarView = (AvatarButtonView) view.findViewById(R.id.avatar);
		if (avatarView != null) {
			User user = avatarView.getUser();
			if (user != null) {
				Intent jyIntent = new Intent(activity, JiaoyinActivity.class);
				jyIntent.putExtra(JiaoyinActivity.USER_ID_KEY, user.getUserId());
				activity.toNext(jyIntent);
			}
		}
	}
}

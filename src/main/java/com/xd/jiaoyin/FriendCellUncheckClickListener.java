/*
 * Clears a friend's check in the list and updates the activity's selection.
 */
package com.xd.jiaoyin;

import android.view.View;
import android.widget.ListView;

class FriendCellUncheckClickListener implements View.OnClickListener {

	final WithFriendsActivity activity;
	final ListView listView;

	FriendCellUncheckClickListener(WithFriendsActivity v, ListView lv) {
		activity = v;
		listView = lv;
	}

	@Override
	public void onClick(View view) {
		// The tag is used as the list position directly, without a header offset.
		int position = (Integer) view.getTag();
		listView.setItemChecked(position, false);
		activity.toggleUserSelection(position);
	}

}

/*
 * Flips a friend cell's check mark and keeps the list's checked state and the activity's selection
 * in step.
 */
package com.xd.jiaoyin;

import android.view.View;
import android.widget.ListView;

import com.ixmefen.widget.CheckableFriendCell;

class FriendCellToggleClickListener implements View.OnClickListener {

	final WithFriendsActivity activity;
	final ListView listView;

	FriendCellToggleClickListener(WithFriendsActivity v, ListView lv) {
		activity = v;
		listView = lv;
	}

	@Override
	public void onClick(View view) {
		CheckableFriendCell check = (CheckableFriendCell) view;
		// The cell is toggled first, so isChecked gives the new state passed to the list.
		check.toggle();
		// The tag holds the data index, and header rows are added to get the list position. For
		// example, tag 2 with one header gives 3.
		int position = (Integer) check.getTag() + listView.getHeaderViewsCount();
		listView.setItemChecked(position, check.isChecked());
		activity.toggleUserSelection(position);
	}

}

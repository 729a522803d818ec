/*
 * Handles the OK button of the delete confirmation dialog. It deletes the adapter's checked
 * friends, performs a back press on the activity, then refreshes the friend count label if the
 * activity has one.
 */
package com.ixmefen.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.TextView;

import com.xd.jiaoyin.R;

import java.util.ArrayList;

class DeleteConfirmListener implements DialogInterface.OnClickListener {

	final SelectableFriendListAdapter adapter;
	final Activity activity;

	DeleteConfirmListener(SelectableFriendListAdapter adapter, Activity activity) {
		this.adapter = adapter;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		adapter.doDeleteSelected();
		activity.onBackPressed();
		// The count is read after the deletion, so the label shows what remains. A missing list
		// counts as zero, which shows the no-friends text.
		TextView textView = (TextView) activity
				.findViewById(R.id.friend_list_count);
		if (null != textView) {
			ArrayList items = adapter.getItems();
			int count = 0;
			if (items != null) {
				count = items.size();
			}
			if (count > 0) {
				textView.setText(String.format(activity
						.getString(R.string.count_friends), count));
			} else {
				textView.setText(R.string.no_friends_count);
			}
		}
	}
}

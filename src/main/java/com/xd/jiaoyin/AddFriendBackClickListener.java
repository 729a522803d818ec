/*
 * Back tap on AddFriendActivity: returns to the list view while the progress view shows, otherwise
 * goes to the previous screen.
 */
package com.xd.jiaoyin;

import android.view.View;

class AddFriendBackClickListener implements View.OnClickListener {
	
	final AddFriendActivity activity;
	AddFriendBackClickListener(AddFriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		View progress = activity.findViewById(R.id.progress);
		if (progress.getVisibility() == View.VISIBLE) {
			
			activity.showListView();
		} else {
			activity.toPrev();
		}
	}

}

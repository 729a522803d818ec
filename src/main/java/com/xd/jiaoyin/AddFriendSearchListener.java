/*
 * Click handler that hands every click to the activity's onSearchRequested and ignores the clicked
 * view.
 */
package com.xd.jiaoyin;

import android.view.View;

class AddFriendSearchListener implements View.OnClickListener {

	final AddFriendActivity activity;

	AddFriendSearchListener(final AddFriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onSearchRequested();
	}
}

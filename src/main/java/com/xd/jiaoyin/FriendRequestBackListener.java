/*
 * Back button handler for the friend request page; a click just returns through toPrev.
 */
package com.xd.jiaoyin;

import android.view.View;

class FriendRequestBackListener implements View.OnClickListener {
	
	final FriendRequestActivity activity;
	
	FriendRequestBackListener(FriendRequestActivity activity) {
		
		this.activity = activity;
	}

	public void onClick(View v) {
		
		activity.toPrev();
	}
	
}

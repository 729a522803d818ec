/*
 * Click handler that moves from the friend list to the add-friend page: it opens that page through
 * toNext and then finishes the list activity.
 */
package com.xd.jiaoyin;

import android.content.Intent;
import android.view.View;

class AddFriendClickListener implements View.OnClickListener {
	
	final FriendListActivity activity;
	
	AddFriendClickListener(FriendListActivity activity) {
		
		this.activity = activity;
	}

	public void onClick(View v) {
		
		Intent intent;
		
		// navigate to add friend page
		intent = new Intent(activity.getApplicationContext(), 
				AddFriendActivity.class);
		activity.toNext(intent);
		activity.finish();
	}
	
}

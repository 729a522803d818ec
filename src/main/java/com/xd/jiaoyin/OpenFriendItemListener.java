/*
 * Item click handler that opens the tapped friend's jiaoyin page. The row id is sent as the user
 * id extra, and the friend list activity finishes once the next page has been started.
 */
package com.xd.jiaoyin;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class OpenFriendItemListener implements AdapterView.OnItemClickListener {
	
	final FriendListActivity activity;

	OpenFriendItemListener(FriendListActivity friendListActivity) {
		
		activity = friendListActivity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		Intent intent;
		
		// open this item
		intent = new Intent(activity.getApplicationContext(),
				JiaoyinActivity.class);
		intent.putExtra(JiaoyinActivity.USER_ID_KEY, id);
		activity.toNext(intent);
		activity.finish();
	}
	
}

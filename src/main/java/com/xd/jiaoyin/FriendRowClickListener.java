/*
 * Row click handler that opens the jiaoyin page of the tapped friend. It passes the list's row id
 * as the user id extra and then finishes the friend list, so the row id must be a user id.
 */
package com.xd.jiaoyin;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class FriendRowClickListener implements AdapterView.OnItemClickListener {
	
	final FriendListActivity activity;

	FriendRowClickListener(FriendListActivity activity) {
		
		this.activity = activity;
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		Intent intent;
		
		// go to this friend's jiaoyin page
		intent = new Intent(activity.getApplicationContext(), 
				JiaoyinActivity.class);
		intent.putExtra(JiaoyinActivity.USER_ID_KEY, 
				id);
		activity.toNext(intent);
		activity.finish();
	}
	
}

/*
 * Dialog confirm handler that removes the friend at a fixed adapter position. Only if that removal
 * succeeds does it rewrite the app bar title with the remaining count.
 */
package com.xd.jiaoyin;

import android.content.DialogInterface;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 
 * <p>Post the handling of the friend remove results to UI 
 * control and adpater.</p>
 */
class FriendCountUpdateListener implements 
		DialogInterface.OnClickListener {
	
	final FriendListActivity activity;
	final int position;
	
	FriendCountUpdateListener(FriendListActivity activity, 
			int position){
		
		this.activity = activity;
		this.position = position;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		
		TextView titleView;
		int friends;
		ArrayList items;
		
		// remove the position data item
		if(activity.friendAdapter != null){
			
			if(activity.friendAdapter.removeItemAt(position)){
				
				// confirm check indicator
				titleView = (TextView)activity.findViewById(R.id.app_bar_title);
				items = activity.friendAdapter.getItems();
				// A null item list counts as zero friends. For example, removing the only friend
				// leaves 0 and shows the waiting message, while 3 left fills the format with 3.
				friends = 0;
				if(items != null){
					
					friends = items.size();
				}
				if(friends > 0){
					
					titleView.setText(String.format(
							activity.getString(R.string.app_join_my_friends_format), 
							friends));
				} else {
					
					titleView.setText(R.string.app_wait_for_friends);
				}
			}
		}
	}
}

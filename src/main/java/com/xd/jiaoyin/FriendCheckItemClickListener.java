/*
 * Row click handler for a friend list: it toggles the row's checkbox, then stores the new checked
 * state in the activity's friend adapter at the clicked position.
 */
package com.xd.jiaoyin;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

class FriendCheckItemClickListener implements AdapterView.OnItemClickListener {
	
	final FriendListActivity activity;
	
	FriendCheckItemClickListener(FriendListActivity friendListActivity) {
		
		activity = friendListActivity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		View checkBox;
		
		// check/uncheck the data item
		checkBox = view.findViewById(R.id.select);
		// performClick flips the box first, so isChecked below reads the state after the toggle.
		checkBox.performClick();
		
		// delegate to cell adapter
		if(activity.friendAdapter != null){
			
			try {
				
				// get check status
				CheckBox actual = (CheckBox)checkBox;
				activity.friendAdapter.setItemChecked(position, actual.isChecked());
			} 
			catch(ClassCastException ce){
				
				// never, but anyway
				ce.printStackTrace();
			}
		} 
	}
	
}

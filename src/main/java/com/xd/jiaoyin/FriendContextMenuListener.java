/*
 * Builds the long-press menu for the friend list. Nothing is added when the adapter is missing or
 * empty or in selection mode. Only rows whose view is a FriendListCell get the info and edit
 * entries.
 */
package com.xd.jiaoyin;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.ixmefen.widget.FriendListCell;

class FriendContextMenuListener implements View.OnCreateContextMenuListener {
	
	final FriendListActivity activity;

	FriendContextMenuListener(FriendListActivity activity) {
		
		this.activity = activity;
	}

	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo ctxMenuInfo;
		
		// check parameters
		if(activity.friendAdapter == null || activity.friendAdapter.getCount() <= 0)
			return;
		if(activity.friendAdapter.isSelectionMode())
			return;
		
		// confirm conext
		try{
			
			// add menu: item 3 shows the friend info, item 2 edits
			ctxMenuInfo = (AdapterView.AdapterContextMenuInfo)menuInfo;
			if(ctxMenuInfo.targetView instanceof FriendListCell){
				
				// Orders 0 and 1 put info above edit; ids 3 and 2 are what the menu reports when
				// an entry is chosen.
				menu.add(0, 
						3, 
						0, 
						R.string.app_friend_info);
				menu.add(0, 
						2, 
						1, 
						R.string.app_edit);
			}
		}
		catch(ClassCastException ce){
			
			ce.printStackTrace();
		}
	}
}

/*
 * Runnable whose run simply asks the friend request activity to load its data.
 */
package com.xd.jiaoyin;

class FriendRequestLoader implements Runnable {
	
	final FriendRequestActivity activity;
	
	FriendRequestLoader(FriendRequestActivity friendRequestActivity) {
		
		activity = friendRequestActivity;
	}

	public void run() {
		
		// load data
		activity.loadData();
	}
	
}

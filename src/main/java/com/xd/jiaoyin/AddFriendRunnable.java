/*
 * Runnable that calls initViews on the AddFriendActivity given at construction.
 */
package com.xd.jiaoyin;

class AddFriendRunnable implements Runnable {

	AddFriendRunnable(AddFriendActivity addFriendActivity) {
		activity = addFriendActivity;
	}

	final AddFriendActivity activity;

	@Override
	public void run() {
		activity.initViews();
	}

}

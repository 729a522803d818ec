/*
 * Posted work that loads the with-friends screen's content.
 */
package com.xd.jiaoyin;

class WithFriendsLoadRunnable implements Runnable {

	final WithFriendsActivity activity;

	WithFriendsLoadRunnable(WithFriendsActivity v) {
		activity = v;
	}

	@Override
	public void run() {
		activity.initContent();
	}

}

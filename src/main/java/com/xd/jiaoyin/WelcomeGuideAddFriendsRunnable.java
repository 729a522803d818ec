/*
 * Opens the add-friends guide and then finishes the welcome screen behind it.
 */
package com.xd.jiaoyin;

class WelcomeGuideAddFriendsRunnable implements Runnable {

	final WelcomeActivity activity;

	WelcomeGuideAddFriendsRunnable(WelcomeActivity v) {
		activity = v;
	}

	@Override
	public void run() {
		activity.navigateWithGuide(GuideAddFriendsActivity.class);
		activity.finish();
	}
}

/*
 * Posted work that sets up the contact screen's views when run.
 */
package com.xd.jiaoyin;

class ContactInitViewsRunnable implements Runnable {

	final ContactActivity activity;

	ContactInitViewsRunnable(ContactActivity v) {
		activity = v;
	}

	@Override
	public void run() {
		activity.initViews();
	}

}

/*
 * Deferred step that calls the authorize activity's initViews when it runs.
 */
package com.xd.jiaoyin;

class SNSAuthorizeInitRunnable implements Runnable {

	final SNSAuthorizeActivity activity;

	SNSAuthorizeInitRunnable(final SNSAuthorizeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.initViews();
	}
}

/*
 * Deferred step that, when run, initializes the photo map wrapper from the intent that started the
 * activity.
 */
package com.xd.jiaoyin;

class PhotoMapAutoNaviInitRunnable implements Runnable {

	final PhotoMapAutoNaviActivity activity;

	PhotoMapAutoNaviInitRunnable(final PhotoMapAutoNaviActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.photoMapWrapper.init(activity.getIntent());
	}
}

/*
 * Deferred step that, when run, initializes the photo map wrapper from the activity's starting
 * intent.
 */
package com.xd.jiaoyin;

class PhotoMapGoogleInitRunnable implements Runnable {

	final PhotoMapGoogleActivity activity;

	PhotoMapGoogleInitRunnable(final PhotoMapGoogleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.photoMapWrapper.init(activity.getIntent());
	}
}

/*
 * Deferred step that carries one moment id, fixed at construction, and passes it to the activity's
 * bindUser when run.
 */
package com.xd.jiaoyin;

class PhotoMapMomentSelectRunnable implements Runnable {

	final PhotoMapMomentListActivity activity;

	final long momentId;

	PhotoMapMomentSelectRunnable(final PhotoMapMomentListActivity activity, final long momentId) {
		this.activity = activity;
		this.momentId = momentId;
	}

	@Override
	public void run() {
		activity.bindUser(momentId);
	}
}

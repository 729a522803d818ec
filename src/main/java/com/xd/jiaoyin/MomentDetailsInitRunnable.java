/*
 * Deferred step that, when run, passes the moment wrapper's own getText and getEdit results back
 * into its initOnCreate.
 */
package com.xd.jiaoyin;

class MomentDetailsInitRunnable implements Runnable {

	final MomentDetailsActivity activity;

	MomentDetailsInitRunnable(final MomentDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.momentWrapper.initOnCreate(activity.momentWrapper.getText(),
				activity.momentWrapper.getEdit());
	}
}

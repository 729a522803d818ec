/*
 * Deferred step that, when run, passes the moment wrapper's own getText and getEdit results back
 * into its initOnCreate.
 */
package com.xd.jiaoyin;

class MomentDetailInitRunnable implements Runnable {

	final MomentDetailAGaoActivity activity;

	MomentDetailInitRunnable(final MomentDetailAGaoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.momentWrapper.initOnCreate(activity.momentWrapper.getText(),
				activity.momentWrapper.getEdit());
	}
}

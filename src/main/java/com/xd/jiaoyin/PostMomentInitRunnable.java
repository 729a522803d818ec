/*
 * Deferred step that keeps the bundle given at construction and passes it to the post wrapper's
 * initOnCreate when it runs later.
 */
package com.xd.jiaoyin;

import android.os.Bundle;

class PostMomentInitRunnable implements Runnable {

	final PostMomentActivity activity;

	final Bundle bundle;

	PostMomentInitRunnable(final PostMomentActivity activity, final Bundle bundle) {
		this.activity = activity;
		this.bundle = bundle;
	}

	@Override
	public void run() {
		activity.postMomentWrapper.initOnCreate(bundle);
	}
}

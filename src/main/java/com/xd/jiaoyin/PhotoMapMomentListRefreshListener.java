/*
 * Click handler for the refresh control; it calls the activity's scrollToTop and does nothing
 * else.
 */
package com.xd.jiaoyin;

import android.view.View;

class PhotoMapMomentListRefreshListener implements View.OnClickListener {

	final PhotoMapMomentListActivity activity;

	PhotoMapMomentListRefreshListener(final PhotoMapMomentListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.scrollToTop();
	}
}

/*
 * Click handler that passes any click on its view to the moment list activity's toPrev.
 */
package com.xd.jiaoyin;

import android.view.View;

class PhotoMapMomentListBackListener implements View.OnClickListener {

	final PhotoMapMomentListActivity activity;

	PhotoMapMomentListBackListener(final PhotoMapMomentListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.toPrev();
	}
}

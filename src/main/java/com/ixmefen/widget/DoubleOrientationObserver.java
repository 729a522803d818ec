package com.ixmefen.widget;

import android.database.DataSetObserver;

import com.ixmefen.utility.IxmeFenLog;

/**
 * Observer for data set changes. This results in an immediate update of the
 * view.
 */
class DoubleOrientationObserver extends DataSetObserver {

	final DoubleOrientationListView view;

	DoubleOrientationObserver(DoubleOrientationListView view) {
		this.view = view;
	}

	@Override
	public void onChanged() {
		// Only marks needsReset, under the view's lock. onInvalidated, by contrast, calls reset at
		// once before invalidating.
		synchronized (view) {
			IxmeFenLog.i("photo_wall_log_tag", "onchanged");
			view.needsReset = true;
		}
		view.invalidate();
		view.requestLayout();
	}

	@Override
	public void onInvalidated() {
		view.reset();
		view.invalidate();
		view.requestLayout();
	}

};

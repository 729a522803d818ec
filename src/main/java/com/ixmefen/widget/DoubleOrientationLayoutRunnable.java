/*
 * Runnable that calls requestLayout on its list view, so a relayout can be posted to run later.
 */
package com.ixmefen.widget;

class DoubleOrientationLayoutRunnable implements Runnable {
	final DoubleOrientationListView view;

	DoubleOrientationLayoutRunnable(DoubleOrientationListView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.requestLayout();
	}
}

/*
 * Appends each view the layout provides for the indices after startIndex through endIndex to the
 * end of the layout, skipping nulls.
 */
package com.ixmefen.widget;

import android.view.View;

class ListLayoutAddViewsTask implements Runnable {

	final ListLikeLinearLayout layout;
	final int endIndex;
	final int startIndex;

	ListLayoutAddViewsTask(ListLikeLinearLayout ll, int startIndex,
			int endIndex) {
		layout = ll;
		this.startIndex = startIndex;
		this.endIndex = endIndex;
	}

	@Override
	public void run() {
		// The start is exclusive: with 2 and 5, views 3, 4 and 5 are appended.
		for (int i = startIndex + 1; i <= endIndex; ++i) {
			View cell = layout.obtainView(i);
			if (cell != null) {
				layout.addView(cell, -1);
			}
		}
	}

}

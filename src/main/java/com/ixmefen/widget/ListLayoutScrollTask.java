/*
 * Scrolls the layout along its orientation to minus firstVisibleIndex times itemSize, e.g. index 3
 * with size 50 scrolls to -150.
 */
package com.ixmefen.widget;

import android.widget.LinearLayout;

class ListLayoutScrollTask implements Runnable {

	final ListLikeLinearLayout layout;

	ListLayoutScrollTask(ListLikeLinearLayout ll) {
		layout = ll;
	}

	@Override
	public void run() {
		if (layout.getOrientation() == LinearLayout.HORIZONTAL) {
			layout.scrollTo(-(layout.firstVisibleIndex * layout.itemSize), 0);
		} else {
			layout.scrollTo(0, -(layout.firstVisibleIndex * layout.itemSize));
		}
	}

}

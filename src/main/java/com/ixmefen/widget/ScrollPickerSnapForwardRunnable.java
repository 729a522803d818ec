/*
 * Posted when an idle picker sits at least half a row past a boundary; smooth-scrolls forward by
 * the remainder over 200 ms.
 */
package com.ixmefen.widget;

class ScrollPickerSnapForwardRunnable implements Runnable {

	final ScrollPickerAdapter owner;
	final int offset;

	ScrollPickerSnapForwardRunnable(ScrollPickerAdapter owner, int offset) {
		this.owner = owner;
		this.offset = offset;
	}

	@Override
	public void run() {
		owner.listView.smoothScrollBy(offset, 200);
	}

}

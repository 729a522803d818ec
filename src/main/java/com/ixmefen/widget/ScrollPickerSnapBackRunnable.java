/*
 * Posted when an idle picker sits less than half a row past a boundary; smooth-scrolls back by the
 * negative distance over 200 ms.
 */
package com.ixmefen.widget;

class ScrollPickerSnapBackRunnable implements Runnable {

	final ScrollPickerAdapter owner;
	final int offset;

	ScrollPickerSnapBackRunnable(ScrollPickerAdapter owner, int negOffset) {
		this.owner = owner;
		this.offset = negOffset;
	}

	@Override
	public void run() {
		owner.listView.smoothScrollBy(offset, 200);
	}
}

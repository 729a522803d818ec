/*
 * Runnable that asks the list-like layout for a new layout pass when run.
 */
package com.ixmefen.widget;

class ListLayoutRequestLayoutTask implements Runnable {

	final ListLikeLinearLayout layout;

	ListLayoutRequestLayoutTask(ListLikeLinearLayout ll) {
		layout = ll;
	}

	@Override
	public void run() {
		layout.requestLayout();
	}

}

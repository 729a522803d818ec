/*
 * When run, shows the letter at the chosen index of the indexer view's sections string as a popup,
 * then restarts the timer that hides it.
 */
package com.ixmefen.widget;

class AlphabetIndexerSelectTask implements Runnable {

	final AlphabetIndexerView indexerView;
	final int index;

	AlphabetIndexerSelectTask(AlphabetIndexerView view, int index) {
		indexerView = view;
		this.index = index;
	}

	@Override
	public void run() {
		indexerView
				.showPopup(String.valueOf(indexerView.sections.charAt(index)));
		// reset the hide popup task delay
		indexerView.removeCallbacks(indexerView.hidePopupTask);
		// The earlier removeCallbacks leaves a single pending hide, so the popup stays up for 1000
		// ms after the latest selection.
		indexerView.postDelayed(indexerView.hidePopupTask, 1000);
	}

}

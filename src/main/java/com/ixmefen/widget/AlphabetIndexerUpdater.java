/*
 * A Runnable that, when run, asks the AlphabetIndexerView it was built with to hide its popup.
 */
package com.ixmefen.widget;

class AlphabetIndexerUpdater implements Runnable{
	final AlphabetIndexerView indexer;

	AlphabetIndexerUpdater(AlphabetIndexerView indexer) {
		this.indexer = indexer;
	}

	@Override
	public void run() {
		indexer.hidePopup();
	}
}

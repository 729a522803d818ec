/*
 * Runnable that asks its preview view for a new layout pass when run.
 */
package com.ixmefen.widget;

class ImagePreviewLayoutTask implements Runnable {

	final ImagePreviewView previewView;

	ImagePreviewLayoutTask(ImagePreviewView view) {
		previewView = view;
	}

	@Override
	public void run() {
		previewView.requestLayout();
	}

}

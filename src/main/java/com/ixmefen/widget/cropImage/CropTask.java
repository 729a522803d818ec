package com.ixmefen.widget.cropImage;

/**
 * Crops the image once, with the current highlight (see CropImage.performCrop).
 */
class CropTask implements Runnable {

	final CropImage cropImage;

	CropTask(CropImage cropImage) {
		this.cropImage = cropImage;
	}

	@Override
	public void run() {
		cropImage.performCrop();
	}
}

package com.ixmefen.widget.cropImage;

import android.graphics.Bitmap;

/**
 * The job behind the saving progress dialog: stores the cropped bitmap where the intent asked
 * (see CropImage.saveResult), which then finishes the screen.
 */
class ResultCallback implements Runnable {

	final CropImage cropImage;
	final Bitmap bitmap;

	ResultCallback(CropImage cropImage, Bitmap bitmap) {
		this.cropImage = cropImage;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		cropImage.saveResult(bitmap);
	}
}

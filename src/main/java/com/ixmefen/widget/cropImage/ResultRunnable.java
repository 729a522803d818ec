package com.ixmefen.widget.cropImage;

import android.graphics.Bitmap;

/**
 * Posted once the result is saved: the view lets go of the cropped bitmap, which is then
 * recycled.
 */
class ResultRunnable implements Runnable {

	final CropImage cropImage;
	final Bitmap bitmap;

	ResultRunnable(CropImage cropImage, Bitmap bitmap) {
		this.cropImage = cropImage;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		cropImage.imageView.clear();
		bitmap.recycle();
	}
}

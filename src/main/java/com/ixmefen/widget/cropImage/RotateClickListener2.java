package com.ixmefen.widget.cropImage;

import android.view.View;

/**
 * The right button: crops with the current highlight and returns the result.
 */
class RotateClickListener2 implements View.OnClickListener {

	final CropImage cropImage;

	RotateClickListener2(CropImage cropImage) {
		this.cropImage = cropImage;
	}

	@Override
	public void onClick(View v) {
		cropImage.mHandler.post(cropImage.cropTask);
	}
}

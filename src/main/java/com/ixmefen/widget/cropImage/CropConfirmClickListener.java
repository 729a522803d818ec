package com.ixmefen.widget.cropImage;

import android.view.View;

/**
 * The right button: crops with the current highlight and returns the result.
 */
class CropConfirmClickListener implements View.OnClickListener {

	final CropImage cropImage;

	CropConfirmClickListener(CropImage cropImage) {
		this.cropImage = cropImage;
	}

	@Override
	public void onClick(View v) {
		cropImage.mHandler.post(cropImage.cropTask);
	}
}

package com.ixmefen.widget.cropImage;

import android.view.View;

/**
 * The left button: leaves the crop screen without a result.
 */
class RotateClickListener implements View.OnClickListener {

	final CropImage cropImage;

	RotateClickListener(CropImage cropImage) {
		this.cropImage = cropImage;
	}

	@Override
	public void onClick(View v) {
		cropImage.setResult(CropImage.RESULT_CANCELED);
		cropImage.finish();
	}
}

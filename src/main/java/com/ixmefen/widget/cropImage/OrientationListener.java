package com.ixmefen.widget.cropImage;

import android.content.Context;
import android.view.OrientationEventListener;

import com.ixmefen.utility.Common;

/**
 * Turns the crop screen's buttons with the device, as the camera screen does, whenever the
 * rounded orientation changes.
 */
class OrientationListener extends OrientationEventListener {

	final CropImage cropImage;

	OrientationListener(Context context, CropImage cropImage) {
		super(context);
		this.cropImage = cropImage;
	}

	@Override
	public void onOrientationChanged(int orientation) {
		// a known orientation is shifted by 90 degrees before rounding
		int orientationNew = Common.roundOrientation(
				orientation != ORIENTATION_UNKNOWN ? orientation + 90 : orientation);
		if (cropImage.mLastOrientation != orientationNew) {
			cropImage.mLastOrientation = orientationNew;
			cropImage.setOrientationIndicator(orientationNew);
		}
	}
}

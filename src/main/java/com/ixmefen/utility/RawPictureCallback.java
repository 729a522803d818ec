/*
 * Raw stage of a capture; it receives the raw bytes and does nothing with them.
 */
package com.ixmefen.utility;

import android.hardware.Camera;

class RawPictureCallback implements Camera.PictureCallback {
	final CameraDevice cameraDevice;

	RawPictureCallback(final CameraDevice cameraDevice){
		this.cameraDevice = cameraDevice;
	}

    public void onPictureTaken(final byte[] rawData, final Camera camera){
    }

}

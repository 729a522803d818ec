/*
 * Receives the compressed image from a capture and passes the bytes to CameraDevice's single
 * picture listener, then logs.
 */
package com.ixmefen.utility;

import android.hardware.Camera;

class JpegPictureCallback implements Camera.PictureCallback {
	final CameraDevice cameraDevice;

	JpegPictureCallback(final CameraDevice cameraDevice){
		this.cameraDevice = cameraDevice;
	}

	public void onPictureTaken(final byte[] data, final Camera camera){
           cameraDevice.notifyPictureCompleteListener(data);
           IxmeFenLog.i("CameraDevice", "Camera.PictureCallback");
	}
}

/*
 * Shutter stage of a capture; it only writes a log entry when the shutter fires.
 */
package com.ixmefen.utility;

import android.hardware.Camera;

class PictureShutterCallback implements Camera.ShutterCallback {
	final CameraDevice cameraDevice;

	PictureShutterCallback(final CameraDevice cameraDevice){
		this.cameraDevice = cameraDevice;		
	}

	public void onShutter(){
          IxmeFenLog.i("CameraDevice", "onPictureTaken");
	}
}

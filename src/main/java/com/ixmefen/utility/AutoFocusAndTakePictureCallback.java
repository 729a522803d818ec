/*
 * Bridges focus and capture: once the autofocus started by CameraDevice.takePicture ends, it logs
 * the outcome, drops the preview frame callback and calls takePicture with shutter, raw and JPEG
 * callbacks bound to the same CameraDevice.
 */
package com.ixmefen.utility;

import android.hardware.Camera;

class AutoFocusAndTakePictureCallback implements Camera.AutoFocusCallback{
	final CameraDevice cameraDevice;

	AutoFocusAndTakePictureCallback( final CameraDevice cameraDevice){
		this.cameraDevice = cameraDevice;
	}

	public void onAutoFocus( final boolean success, final Camera camera){
            if (success) {
            	IxmeFenLog.i("CameraDevice", "auto focus !!!");
            } else {
            	IxmeFenLog.i("CameraDevice", "auto focus failed");
            }
            
            IxmeFenLog.i("CameraDevice", "auto focus and take picture!!!");
    	    // Capture goes ahead whether focus succeeded or failed.
    	    cameraDevice.camera_.setPreviewCallback(null);
            cameraDevice.camera_.takePicture(
                            new PictureShutterCallback(cameraDevice),
                            new RawPictureCallback(cameraDevice),
                            new JpegPictureCallback(cameraDevice)
                            
            );
	}
}

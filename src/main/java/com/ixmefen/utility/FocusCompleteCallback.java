/*
 * Handles autofocus started by CameraDevice.autoFocus: it logs the result and then notifies every
 * registered focus listener, whether focus succeeded or not.
 */
package com.ixmefen.utility;

import android.hardware.Camera;

class FocusCompleteCallback implements Camera.AutoFocusCallback{
	final CameraDevice cameraDevice;

	FocusCompleteCallback(final CameraDevice cameraDevice){
		this.cameraDevice = cameraDevice;
	}

	public void onAutoFocus(final boolean success, final Camera camera){

            if (success) {
            	IxmeFenLog.i("CameraDevice", "auto focus !!!");
            } else {
            	IxmeFenLog.i("CameraDevice", "auto focus failed");
            }

            cameraDevice.notifyFocusCompleteListeners();
	}
}

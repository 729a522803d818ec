/*
 * Collects camera preview frames through one reusable callback buffer of width × height × 3/2
 * bytes, the size of a 12-bit-per-pixel YUV frame; for 640×480 that is 460800 bytes. Each frame is
 * copied into a separate array that getData() returns, and the buffer is then queued back to the
 * camera. The first frame after arming tells the registered PreviewStartedListener that the
 * preview is running.
 */
package com.ixmefen.utility;

import android.hardware.Camera;

public class CameraPreviewDataSource extends CameraDataSource implements Camera.PreviewCallback {
	private static final String TAG = "CameraPreviewDataSource";   
 	private byte[] buffData_ = null;
 	private byte[] yuvData_ = null;
	private Camera.Size previewSize_ = null;
	private PreviewStartedListener previewStartedListener_ = null;
	/**
	 * Armed at creation and by setCameraPreivewCallback(); cleared once the listener has been
	 * notified.
	 */
	private boolean previewStartedFlag_ = true;

	/**
	 * Notified when the first preview frame arrives after the preview callback is set.
	 */
	public interface PreviewStartedListener { 
		public abstract void onPreviewStarted();
	}

	/**
	 * Reallocates only when the length no longer matches the preview size, then queues the buffer;
	 * previewSize_ must be set first.
	 */
	private void addCameraCallbackBuffer() {
 		if(buffData_ == null || buffData_.length != (previewSize_.width*previewSize_.height*3/2)) {
 			buffData_ = new byte[previewSize_.width*previewSize_.height*3/2];
 		}
 		getSwitcher().getCameraDevice().getCamera().addCallbackBuffer(buffData_);   
	}
	public CameraPreviewDataSource(CameraControllerManager manager) {
		super(manager);  
		setDataType(DataType.Preview);   
		previewSize_ = manager.getCameraDevice().getCamera().getParameters().getPreviewSize();
		addCameraCallbackBuffer();
 		manager.getCameraDevice().getCamera().setPreviewCallbackWithBuffer(this);
	}
    public void setPreviewSize(Camera.Size size) {
    	previewSize_ = size;   
	}
	public void addPreviewStartedListener(PreviewStartedListener previewStartedListener) {
		previewStartedListener_ = previewStartedListener;
	}  
	public void removePreviewStartedListener() {
		previewStartedListener_ = null;
	}
    public void removeCameraPreivewCallback () {
 		getSwitcher().getCameraDevice().getCamera().setPreviewCallbackWithBuffer(null);  
 		getSwitcher().getCameraDevice().getCamera().addCallbackBuffer(null); 
		buffData_ = null;
		yuvData_ = null;
 	}
	/**
	 * Reads the preview size from the camera parameters again, since it may differ from the size
	 * taken at construction, and arms the started notice again. Returns false, without
	 * registering, when the buffer does not match that size.
	 */
	public boolean setCameraPreivewCallback() {
		boolean ret = true;
		previewStartedFlag_ = true;
		setPreviewSize(getSwitcher().getCameraDevice().getCamera().getParameters().getPreviewSize());
 		addCameraCallbackBuffer();
 		if(buffData_ == null || buffData_.length != (previewSize_.width*previewSize_.height*3/2)){ 
 			ret = false;
 		}else {
 			getSwitcher().getCameraDevice().getCamera().setPreviewCallbackWithBuffer(this);
 		} 
		return ret;
	}
	public byte[] getData() { 
		return yuvData_;  
	}
 	public void cleanData()
	{
		buffData_ = null;
		yuvData_ = null; 
	} 
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The flag stays set until a listener has been told, so a frame that comes first does
		// not use up the notice.
		if(previewStartedFlag_ && previewStartedListener_ != null) {
			previewStartedListener_.onPreviewStarted();
			previewStartedFlag_ = false; 
		}
		// An empty frame is only logged; no buffer is queued back for it.
		if(data.length==0) {
			IxmeFenLog.i(TAG, "no preview frame data !!!");
		} else {
			if(yuvData_ == null || yuvData_.length != data.length) {
				IxmeFenLog.i(TAG, "create new uvData");
 				yuvData_ = new byte[data.length];
			}
			// The copy keeps getData() steady while the camera writes into the buffer that is
			// queued again below.
			System.arraycopy(data, 0, yuvData_, 0, data.length);
			if(buffData_ == null || buffData_.length != (previewSize_.width*previewSize_.height*3/2)) {
				buffData_ = new byte[previewSize_.width*previewSize_.height*3/2];
			} 
			camera.addCallbackBuffer(buffData_); 
		}
	}

	/**
	 * Drops both arrays and the preview size before the base release.
	 */
	@Override
	public void release() {
		IxmeFenLog.i(TAG, "release");
		this.buffData_ = null;
		this.yuvData_ = null;
		this.previewSize_ = null;
 		super.release();
	} 
}

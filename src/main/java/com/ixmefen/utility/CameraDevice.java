/*
 * Wraps the one camera used by the camera screen: opening it, applying picture, preview and focus
 * settings, starting and stopping preview, flash, and autofocus followed by capture. The
 * constructor opens camera id 0 and configures it at once, reading the context from the manager,
 * so the manager must already hold its context. Plain focus results go through
 * FocusCompleteCallback to every registered focus listener. takePicture goes through
 * AutoFocusAndTakePictureCallback and JpegPictureCallback to the single picture listener. The open
 * handle is also stored in AppComponents, so a later openCamera can release a handle left open
 * before it reopens.
 */
package com.ixmefen.utility;

import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.widget.PreviewFrameLayout;
import com.xd.jiaoyin.R;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CameraDevice 
{
	private static final String TAG = "CameraDevice";

	/**
	 * Package-visible so the capture callback can call setPreviewCallback and takePicture on it
	 * directly; null before opening and after releaseCamera.
	 */
	Camera camera_ = null;
	private Context context_;
	private int cameraId_;
	/**
	 * Holds IFocusCompleteListener objects; adds are synchronized on this instance, duplicates are
	 * refused, and release sets the list to null.
	 */
	List focusCompleteListeners_;
        private boolean flashMode_ ;
	private CameraControllerManager manager_;
	private Size previewSize_;  // 相机预览大小
	/**
	 * A single slot: a new add replaces the previous listener instead of queuing it.
	 */
	IPictureCompleteListner pictureCompleteListener_;
	
	/**
	 * Both callbacks are created once in the constructor and reused for every focus request.
	 */
	Camera.AutoFocusCallback autoFocusAndTakePicture;
	public Camera.AutoFocusCallback autoFocus;

	public CameraDevice(CameraControllerManager manager)
	{
		camera_ = null;
		cameraId_ = 0;
                flashMode_ = false;
		
		focusCompleteListeners_ = new ArrayList();
		autoFocusAndTakePicture = new AutoFocusAndTakePictureCallback(this);
		autoFocus = new FocusCompleteCallback(this);
		
		manager_ = manager;
		context_ = manager_.getContext();

		openCamera();
		setCameraParamas();
	}

    /**
     * Returns the first size whose width/height equals targetRatio exactly and fits the display
     * with axes swapped: height must not exceed the screen width, and width must not exceed the
     * screen height. For example, on a 720x1280 screen, 1280x960 is rejected (960 > 720) and
     * 640x480 is accepted. Returns null for a null list or when nothing matches.
     */
    private Size getOptimalPreviewSize(List<Size> sizes, double targetRatio) {

    	if (sizes != null){

    		DisplayMetrics displayMetrics = new DisplayMetrics();
    		Activity activity = (Activity) context_;
    		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    		int w = displayMetrics.widthPixels;
    		int h = displayMetrics.heightPixels;

    		for (int i = 0; i < sizes.size(); i++) {
    			double ratio = (double) sizes.get(i).width / sizes.get(i).height;
    			if ((ratio == targetRatio) && (sizes.get(i).height <= w) && (sizes.get(i).width <= h)) {
    				return sizes.get(i);
    			}
    		}
    	}
    	return null;
    }

    /**
     * Returns true only for a listener not already present; returns false once release has nulled
     * the list.
     */
    public boolean addFocusCompleteCallback(IFocusCompleteListener listener){
            boolean bAdded = false;

            if (focusCompleteListeners_ != null){
                    synchronized (this){
                            if (!focusCompleteListeners_.contains(listener)){
                                    focusCompleteListeners_.add(listener);
                                    bAdded = true;
                            }
                    }
            }
            return bAdded;
    }

    public void addPictureCompleteCallback(IPictureCompleteListner listener){
    	pictureCompleteListener_ = listener;
    }

    /**
     * The result arrives later in FocusCompleteCallback, which notifies the focus listeners; the
     * camera must be open.
     */
    public void autoFocus(){
    	camera_.autoFocus(autoFocus);
    }

    /**
     * Leaves flashMode_ untouched, so a later setFlashMode() call reapplies the stored preference.
     */
    public void closeFlashMode(){
    	Parameters parameters = camera_.getParameters();
    	parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
    	camera_.setParameters(parameters);
    }
    
    public Camera getCamera(){
    	return camera_;
    }
    
    public int getCameraId(){
    	return cameraId_;
    }
    
	/**
	 * Releases any handle recorded in AppComponents first, since the same camera cannot be held
	 * twice, then opens cameraId_ and publishes the new handle. A failed reconnect is only logged.
	 */
	public synchronized void openCamera() 
	{
		IxmeFenLog.i(TAG, "------>>>>>>>openCamera----!!!");

		camera_ = AppComponents.getInstance().getCamera();
		if(camera_ != null){
			camera_.release();
			camera_ = null;
		}
		camera_ = Camera.open(cameraId_);
    	if(camera_ == null){
    		camera_ = Camera.open(cameraId_);
    	}else{
    		try {
    			camera_.reconnect();
    		} catch (IOException e) {
    			IxmeFenLog.e(TAG, "reconnect failed.");
    		}
    	}
    	AppComponents.getInstance().setCamera(camera_);
	}
	
	public Size getPreivewSize(){
		return previewSize_;
	}

    public boolean isFlashModeOn(){
        return flashMode_;
    }

    /**
     * Iterates without the lock used by add and remove; must not be called after release, when the
     * list is null.
     */
    public void notifyFocusCompleteListeners(){
            Iterator iter = focusCompleteListeners_.iterator();
            while (iter.hasNext()){
                    IFocusCompleteListener listener = (IFocusCompleteListener) iter.next();
                    listener.onFocusCompleted();
            }
    }
    
    /**
     * A picture listener must be registered; the JPEG callback passes the compressed image bytes
     * here.
     */
    public void notifyPictureCompleteListener(byte[] data){
		pictureCompleteListener_.onPictureCompleted(data);
    }

	/**
	 * Frees the hardware first, then drops listeners and references; the object cannot take focus
	 * listeners again afterwards.
	 */
	public void release()
	{
		releaseCamera();
		
		if (focusCompleteListeners_ != null){
			focusCompleteListeners_.clear();
			focusCompleteListeners_ = null;
		}
		pictureCompleteListener_ = null;
		context_ = null;
		manager_ = null;
	}
	

	/**
	 * The preview callback is cleared before the preview stops. The AppComponents reference is
	 * cleared so openCamera() does not release this handle a second time.
	 */
	public synchronized void releaseCamera()
	{
		if(camera_ != null)
		{
			camera_.setPreviewCallbackWithBuffer(null);
			camera_.stopPreview();
			camera_.release();
			camera_ = null;
			AppComponents.getInstance().setCamera(null);
		}
	}
	
	
    
    public synchronized boolean removeFocusCompleteCallback(IFocusCompleteListener listener){
            return focusCompleteListeners_.remove(listener);
    }
    
    /**
     * Clears the slot only if this exact listener holds it, so an old listener cannot remove its
     * replacement.
     */
    public void removePictureCompleteCallback(IPictureCompleteListner listener){
    	if (pictureCompleteListener_ == listener){
            pictureCompleteListener_ = null;
    	}
    }
    
    /**
     * Full cycle used when the surface appears with no open camera: release, reopen cameraId_,
     * reconfigure.
     */
    public synchronized void resetCamera(){
            releaseCamera();
            openCamera();
            setCameraParamas();
    }
    
    public synchronized void resetCamera(int cameraid){
    	// The id is stored before the release so that openCamera opens the newly chosen camera.
    	setCameraId(cameraid);
        releaseCamera();
        openCamera();
        setCameraParamas();
    }
    
    public void setCameraId(int cameraid){
    	cameraId_ = cameraid;
    }
    
    /**
     * Applies photo settings in one setParameters call and does nothing if the camera is closed.
     * It sets JPEG format, auto focus when supported, a picture size and a 4:3 preview size fitted
     * to the screen. Then it reads back the accepted preview size for the frame layout and rotates
     * the display when Common asks for it.
     */
    public synchronized void setCameraParamas(){
        if(camera_ != null){
                boolean needDisplayOrientation = Common.getScreenDisplayOrientation(context_);

                Parameters parameters = camera_.getParameters();
                parameters.setPictureFormat(ImageFormat.JPEG);

                List<String> supportedFocusModes = parameters.getSupportedFocusModes();
                if (supportedFocusModes != null){

                    Iterator iter = supportedFocusModes.iterator();
                    while(iter.hasNext()){
                            String str = (String)iter.next();
                            IxmeFenLog.i(TAG, "CameraSurfaceView supportedFocusModes " + str);
                    }
                    if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                    }
                }

                Size currentSize = parameters.getPictureSize();
                IxmeFenLog.i(TAG, "current picture size : "
                + "[" + "width is " + currentSize.width + "]"
                + "[" + "height is " + currentSize.height + "]");

                // When no listed size fits within 1280x960, the camera's current picture size is
                // kept.
                Size fittingSize = findPictureSize(parameters.getSupportedPictureSizes());
                if (fittingSize != null) {
                        currentSize = fittingSize;
                }
                parameters.setPictureSize(currentSize.width, currentSize.height);
                IxmeFenLog.i(TAG, "set picture size :" + currentSize.width + "\t" + currentSize.height);

                List<Size> previewSizes = parameters.getSupportedPreviewSizes();
                for ( Size size : previewSizes ) {
                        IxmeFenLog.i(TAG, "getSupportedPreviewSizes [width is " + size.width + "]" + "[height is " + size.height + "]");
                }
                Size optimalSize = getOptimalPreviewSize(previewSizes, (double)4/3);

                // A null result leaves the camera's default preview size in place.
                if (optimalSize != null){
                        parameters.setPreviewSize(optimalSize.width, optimalSize.height);
                }


                parameters.setPictureFormat(PixelFormat.JPEG);


                try {
                	camera_.setParameters(parameters);
                } catch (RuntimeException e) {
                        e.printStackTrace();
                }

                // Read back rather than taken from optimalSize; for example, a 640x480 preview
                // gives the layout a ratio of 480/640 = 0.75.
                Size previewSize = camera_.getParameters().getPreviewSize();
                previewSize_ = previewSize;
                PreviewFrameLayout previewFrameLayout = (PreviewFrameLayout) ((Activity) context_).findViewById(R.id.frame);
                previewFrameLayout.setAspectRatio((double)previewSize_.height / previewSize_.width);

                IxmeFenLog.i(TAG, "set preview size :" + previewSize.width + "\t" + previewSize.height);

                // setDisplayOrientation exists from SDK level 8, which is why the reflective call
                // below is guarded by it.
                if (needDisplayOrientation && Build.VERSION.SDK_INT >= 8 ){
                        IxmeFenLog.i(TAG, "setDisplayOrientation");
                        setDisplayOrientation(camera_, 90);
                }
        }
    }
    
    /**
     * Prepares for recording: uses continuous video focus when supported and applies the requested
     * preview size without checking the supported list. previewSize_ and the layout ratio are not
     * updated here.
     */
    public synchronized void setCameraParamasForVideoRecording(int videoWidth, int videoHeight){
        if(camera_ != null){
            Parameters parameters = camera_.getParameters();
            List<String> supportedFocusModes = parameters.getSupportedFocusModes();
            if (supportedFocusModes != null){

                Iterator iter = supportedFocusModes.iterator();
                while(iter.hasNext()){
                        String str = (String)iter.next();
                        IxmeFenLog.i(TAG, "CameraSurfaceView supportedFocusModes " + str);
                }
                if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                }
            }
            parameters.setPreviewSize(videoWidth, videoHeight);
            try {
                    camera_.setParameters(parameters);
            } catch (RuntimeException e) {
                    e.printStackTrace();
            }
        }
    }
    
    // Invoked via reflection so older API levels without setDisplayOrientation are tolerated
    protected void setDisplayOrientation(Camera camera, int angle) {
		Method setDisplayOrientationMethod;
		try {
		       // Any failure, including a missing method, is swallowed and leaves the orientation
		       // unchanged.
		       setDisplayOrientationMethod = camera.getClass().getMethod("setDisplayOrientation", new Class[] { int.class });
		    if (setDisplayOrientationMethod != null) setDisplayOrientationMethod.invoke(camera, new Object[] { angle });
		} catch (Exception e1) {
		}
    }
        
    /**
     * Maps the stored preference to a mode: off when disabled, torch while the video controller is
     * current, otherwise on. An unsupported mode falls back to off; for example, flash enabled in
     * video mode on a camera listing only off and on yields off.
     */
    public void setFlashMode(){
    	Parameters parameters = camera_.getParameters();
    	String modeString = Parameters.FLASH_MODE_OFF;
		if (flashMode_){
			if (manager_.getCurrentController() instanceof CameraVideoController)
				modeString = Parameters.FLASH_MODE_TORCH;
			else
				modeString = Parameters.FLASH_MODE_ON;
		}

		List<String> supportedFlashModes = parameters.getSupportedFlashModes();
		// Comparing by reference matches here because modeString is always one of the Parameters
		// constants assigned above.
		if((modeString != Parameters.FLASH_MODE_OFF) && (supportedFlashModes != null) && (supportedFlashModes.contains(modeString))){
			parameters.setFlashMode(modeString);
		}else{
			parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
		}
		camera_.setParameters(parameters);
    }

	public void setFlashMode(boolean flashMode){
            flashMode_ = flashMode;
    }

	/**
	 * Returns the first listed size within 1280 by 960, so the camera's list order decides the
	 * result; from [1600x1200, 1280x720, 640x480] it picks 1280x720.
	 */
	Size findPictureSize(List sizesList) {
		Iterator iter = sizesList.iterator();
		while (iter.hasNext()) {
			Size tmpSize = (Size) iter.next();
			if(tmpSize.width <= 1280 && tmpSize.height <= 960){
				return tmpSize;
			}
		}
		return null;
	}
	
	/**
	 * A null holder detaches the display; a failure to attach is only printed.
	 */
	public void setPreviewDisplay(SurfaceHolder holder) {
		try {
			if (camera_ != null)
				camera_.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only the preview and video controllers start the preview, and the preview controller's data
	 * source registers its frame callback first. With the photo controller or no controller
	 * current, nothing happens.
	 */
	public void startPreview() {
		if (manager_.getCurrentController() instanceof CameraPreviewController){
			CameraPreviewDataSource previewDataSource = (CameraPreviewDataSource)manager_.getCurrentController().getDataSource();
			previewDataSource.setCameraPreivewCallback();
			camera_.startPreview();
		}else if (manager_.getCurrentController() instanceof CameraVideoController){
			camera_.startPreview();
		}
	}
	
	/**
	 * Unlike startPreview, this stops the camera whatever controller is current, removing the
	 * preview frame callback first.
	 */
	public void stopPreview() {
		if (manager_.getCurrentController() instanceof CameraPreviewController){
			CameraPreviewDataSource previewDataSource = (CameraPreviewDataSource)manager_.getCurrentController().getDataSource();
			previewDataSource.removeCameraPreivewCallback();
		}
		camera_.stopPreview();
	}
	
	/**
	 * True only while the current focus mode is auto; after video setup switches to continuous
	 * focus, it returns false.
	 */
	public boolean supportAutoFocus(){
        Parameters parameters = camera_.getParameters();
        return parameters.getFocusMode().equals(Camera.Parameters.FOCUS_MODE_AUTO);
	}
    
    /**
     * The picture is taken only after an autofocus pass, inside AutoFocusAndTakePictureCallback.
     */
    public void takePicture(){
    	camera_.autoFocus(autoFocusAndTakePicture);
    }

    public interface IFocusCompleteListener {
    	void onFocusCompleted();
    }

    public interface IPictureCompleteListner {
    	void onPictureCompleted(byte[] data);
    }
}

/*
 * Owns the camera screen's shared parts and switches between the preview, photo and video
 * controllers. The constructor finds the activity's surface view and registers itself as its
 * holder callback. It then builds the touch-point manager, CameraDevice, GL filter, progress
 * dialog, bitmap decoder and a running recorder thread, each given this manager so they can reach
 * each other through its getters. Controllers are built lazily per enum type and cached. Surface
 * callbacks hand the holder to CameraDevice, and release tears the parts down in a fixed order.
 */
package com.ixmefen.utility;

import android.app.ProgressDialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.PowerManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.xd.jiaoyin.CameraActivity;
import com.xd.jiaoyin.R;

import java.util.Map;
import java.util.TreeMap;

public class CameraControllerManager implements SurfaceHolder.Callback{
    private static final String TAG = "ControllerManager";

    /**
     * Keyed by CameraControllerType, with at most one controller per type, so repeated lookups
     * return the same instance.
     */
    private Map cameraControllers_;
    private CameraController currentController_;
    private Context context_;
    private ProgressDialog progressDialog_ = null;
    private CameraDevice cameraDevice_;
    private CameraGLFilter cameraGLFilter_;
    private CameraDecodeBitmap cameraDecodeBitmap_;
    private MediaRecorderThread mediaRecorderThread_;
    private PowerManager.WakeLock wakeLock_;
    private BlurTouchPointManager saveTouchPoint_;
    /**
     * Set only from the surface callbacks, so getPreviewSurfaceHolder returns null until the
     * surface has been created.
     */
    private SurfaceHolder holder_ = null;
    
	private boolean isPhotoFromSDcard_ = false;
	
	public boolean getPhotoFromSDcardFlag() {
		return isPhotoFromSDcard_;
	}
	
	public void setPhotoFromSDcardFlag(boolean flag) {
		isPhotoFromSDcard_ = flag;
	}

    public CameraControllerManager(Context context){

        cameraControllers_ = new TreeMap();

        context_ = context;

        // The context must be a CameraActivity, or these casts throw ClassCastException; the wake
        // lock is created here but not acquired in this class.
        PowerManager powerManager = (PowerManager) ((CameraActivity) context_).getSystemService(Context.POWER_SERVICE);
        wakeLock_ = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "Camera Lock");

        SurfaceView surface = (SurfaceView) ((CameraActivity) context_).findViewById(R.id.camera_surfaceview);

        SurfaceHolder holder = surface.getHolder();
        // Registering the callback ties the camera preview to this surface's lifecycle through
        // surfaceCreated, surfaceChanged and surfaceDestroyed below.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        holder.addCallback(this);

        // context_ must be set before this point, because CameraDevice's constructor reads
        // getContext and then opens and configures the camera at once.
        saveTouchPoint_ = new BlurTouchPointManager(this);
        cameraDevice_ = new CameraDevice(this);
        cameraGLFilter_ = new CameraGLFilter(this);

        progressDialog_ = new ProgressDialog(context);
        progressDialog_.setCancelable(false);
        progressDialog_.setMessage(context.getString(R.string.progress_bar_wait));

        cameraDecodeBitmap_ = new CameraDecodeBitmap(this);
        mediaRecorderThread_ = new MediaRecorderThread(this);
        mediaRecorderThread_.start();
    }

    public void dismissDialog(){
        progressDialog_.dismiss();
    }

    public BlurTouchPointManager getBlurTouchPointManager(){
        return saveTouchPoint_;
    }

    public CameraDevice getCameraDevice(){
        return cameraDevice_;
    }

    public Context getContext(){
        return context_;
    }

    /**
     * Synchronized lazy lookup: the first request for a type builds its controller through the
     * enum's build method and caches it. Unlike switchTo, this does not make the controller
     * current.
     */
    public synchronized CameraController getController(CameraControllerType type){
        CameraController controller = (CameraController) cameraControllers_.get(type);
        if (controller == null){
            controller = type.build(this);
            cameraControllers_.put(type, controller);
        }
        return controller;
    }

    public CameraController getCurrentController(){
        return currentController_;
    }

    public CameraDecodeBitmap getDecodeBitmapTask(){
        return cameraDecodeBitmap_;
    }

    public CameraGLFilter getFilter(){
        return cameraGLFilter_;
    }

    public MediaRecorderThread getMediaRecorderTask(){
        return mediaRecorderThread_;
    }

    public SurfaceHolder getPreviewSurfaceHolder(){
        return holder_;
    }

    public ProgressDialog getProgressDialog(){
        return progressDialog_;
    }

    public PowerManager.WakeLock getWakeLock(){
        return wakeLock_;
    }

    /**
     * Teardown order is dialog, decoder, then the controllers, then the camera device they use,
     * then the recorder thread. The decoder, device and thread fields are nulled so a repeated
     * call skips them.
     */
    public void release(){
        if (progressDialog_ != null)
            dismissDialog();

        if (cameraDecodeBitmap_ != null) {
            cameraDecodeBitmap_.release();
            cameraDecodeBitmap_ = null;
        }

        // Only controllers that were actually built have a map entry; types that were never
        // requested are skipped.
        CameraController previewController = (CameraController)cameraControllers_.get(CameraControllerType.PREVIEW);
        if (previewController != null)
            previewController.release();

        CameraController photoController = (CameraController)cameraControllers_.get(CameraControllerType.PHOTO);
        if (photoController != null)
            photoController.release();

        CameraController videoController = (CameraController)cameraControllers_.get(CameraControllerType.VIDEO);
        if (videoController != null)
            videoController.release();

        if (cameraDevice_ != null){
            cameraDevice_.release();
            cameraDevice_ = null;
        }

        if (mediaRecorderThread_ != null) {
            mediaRecorderThread_.finish();
            mediaRecorderThread_ = null;
        }

        if (wakeLock_ != null)
            wakeLock_ = null;
    }
    
    public void showDialog(){
        if (progressDialog_ != null)
            progressDialog_.show();
    }

    /**
     * Stores the holder and attaches it as the camera's preview display; width and height are only
     * logged.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
            IxmeFenLog.i(TAG, "surfaceChanged " + width + " " + height);
            holder_ = holder;
            cameraDevice_.setPreviewDisplay(holder);
    }

    /**
     * If the camera was released, getCamera is null and resetCamera reopens and configures it;
     * otherwise only the parameters are reapplied. The display is attached in surfaceChanged.
     */
    public void surfaceCreated(SurfaceHolder holder)
    {
            IxmeFenLog.i(TAG, "surfaceCreated");
            holder_ = holder;
            if (cameraDevice_.getCamera() == null){
                    cameraDevice_.resetCamera();
            }else{
                    cameraDevice_.setCameraParamas();

            }
    }

    public void surfaceDestroyed(SurfaceHolder holder)
    {
            IxmeFenLog.i(TAG, "surfaceDestroyed");
            // The null check covers a surface destroyed after release has cleared cameraDevice_.
            if (cameraDevice_ != null)
                cameraDevice_.setPreviewDisplay(null);
    }

    /**
     * For a new or non-current controller: build and cache it if missing, pause the old one, make
     * it current, and wire click listeners, the decode callback and the GL gesture listener. If it
     * is already current, only the first two are re-added.
     */
    public void switchTo(CameraControllerType type){
        CameraController controller = (CameraController) cameraControllers_.get(type);
        if ((controller == null) || (controller != currentController_)){

            if (controller == null){
                controller = type.build(this);
                cameraControllers_.put(type, controller);
            }

            if (currentController_ != null)
                currentController_.pause();

            currentController_ = controller;
            currentController_.setViewsOnClickListeners();
            currentController_.addDecodeBitmapCallback();
            currentController_.addCameraGLSurfaceViewGestureListener();
        }else{
            currentController_.setViewsOnClickListeners();
            currentController_.addDecodeBitmapCallback();
        }
    }

    /**
     * Lowers the music stream by one step, showing the system volume UI and playing a feedback
     * sound.
     */
    public void volumeDown(){
        AudioManager audioManager = (AudioManager) context_.getSystemService(Context.AUDIO_SERVICE);
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
    }

    public void volumeUp(){
        AudioManager audioManager = (AudioManager) context_.getSystemService(Context.AUDIO_SERVICE);
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
    }

    /**
     * Each of the three constants overrides build to create its controller; the base build
     * returning null is what a constant without its own body would inherit.
     */
    public enum CameraControllerType 
    {
    	PREVIEW    // 预览模式
    	{
    		public CameraController build(CameraControllerManager manager)
    		{
    			return new CameraPreviewController(manager);
    		}
    	},

    	PHOTO      // 拍照模式
    	{
    		public CameraController build(CameraControllerManager manager)
    		{
    			return new CameraPhotoController(manager);
    		}
    	},
    	
    	VIDEO		//录像模式
    	{
    		public CameraController build(CameraControllerManager manager)
    		{
    			return new CameraVideoController(manager);
    		}
    	};
    	
    	public CameraController build(CameraControllerManager manager)
    	{
    		return null;
    	}
    }
}

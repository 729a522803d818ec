/*
 * Drives the live camera preview screen: it wires the capture, album, flash, camera-switch, filter
 * and video buttons, runs the preview, and hands a captured picture on to the photo controller.
 * start() resets the camera and starts the preview with the buttons disabled. The first preview
 * frame from CameraPreviewDataSource triggers auto-focus, whose completion re-enables the buttons;
 * without auto-focus they are enabled at once. takePhoto() disables the buttons and captures,
 * onPictureCompleted() starts decoding, and onNotify() takes the decode result and either switches
 * to the PHOTO controller or returns to preview. Three toggles, for the filter panel, the front
 * camera and the flash, keep their state between calls.
 */
package com.ixmefen.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixmefen.api.AbstractLocaleTask;
import com.ixmefen.app.Activity;
import com.ixmefen.app.MapActivity;
import com.ixmefen.moment.UpdatableObservable;
import com.ixmefen.protocol.LocaleResult;
import com.ixmefen.widget.PreviewFrameLayout;
import com.ixmefen.widget.RotateImageView;
import com.xd.jiaoyin.CameraActivity;
import com.xd.jiaoyin.R;

/**
 * Registered with the camera device for focus and picture completion, and with its own data source
 * for the first preview frame; release() removes these registrations.
 */
public class CameraPreviewController extends CameraController implements CameraDevice.IFocusCompleteListener, CameraDevice.IPictureCompleteListner, CameraPreviewDataSource.PreviewStartedListener {
	/**
	 * Whether the filter panel is open; flipped by popFilterView() and applied again by start().
	 */
	private boolean cameraFilter_ = false; 
	/**
	 * True while the front camera is chosen; it starts false, so the first switch selects the
	 * front camera.
	 */
	private boolean cameraChoose_ = false;  
	/**
	 * Flash state passed to the camera device; it starts off.
	 */
	private boolean flashMode_ = false;   
	/**
	 * Visibility comes from Common.getCameraCount() alone: with fewer than two cameras the button
	 * is hidden, otherwise it is shown.
	 */
	private void displaySwitchCameraBtn(int targetType)
	{
		Activity activity = (Activity)(getControllerManager().getContext());
		if(Common.getCameraCount()<2)
		{
			RotateImageView btn = (RotateImageView)activity.findViewById(R.id.cameraSel);
			btn.setVisibility(View.INVISIBLE);
		}
		else
		{
			RotateImageView btn = (RotateImageView)activity.findViewById(R.id.cameraSel); 
			btn.setVisibility(View.VISIBLE);
		}
	 
	}
	/**
	 * When cameraFilter_ is set, the panel is padded so that it sits in the space left around the
	 * preview: spare = screen height − option-button height − preview height, and bottom padding =
	 * list padding − filter height − spare/2. For example, 1920 − 200 − 1440 gives a spare of 280,
	 * and with a list padding of 300 and a filter height of 100 the padding is 300 − 100 − 140 =
	 * 60. When the flag is clear, the padding is reset to zero and the panel is hidden.
	 */
	private void setCameraFilterLayout( boolean visible)
	{
		Context ctx =getControllerManager().getContext();
		int visibilityVal = View.GONE;
		if(cameraFilter_){
			DisplayMetrics dm = new DisplayMetrics();  
			dm = ((CameraActivity)ctx).getResources().getDisplayMetrics();
			int current_height = dm.heightPixels;
			PreviewFrameLayout previewFrameLayout = (PreviewFrameLayout)((CameraActivity)ctx).findViewById(R.id.frame);
			// The preview frame must already be laid out, because its measured height feeds the
			// padding.
			int preview_height = previewFrameLayout.getHeight() ;
			current_height = current_height -((CameraActivity)ctx).getResources().getDimensionPixelSize(R.dimen.camera_option_btn_height) ;
			int spareHeight = current_height-preview_height ;
			IxmeFenLog.i("CameraController", "current_height heihti is:"+spareHeight);
			int listPadding = ((CameraActivity)ctx).getResources().getDimensionPixelSize(R.dimen.camera_fliter_padding_list) ;
			int halfSpareHeight = spareHeight/2 ;
			int bottomPadding = listPadding -((CameraActivity)ctx).getResources().getDimensionPixelSize(R.dimen.camera_fliter_height) -halfSpareHeight;
			IxmeFenLog.i("CameraController", "current_height is:"+current_height+"\t"+preview_height+"\t"+bottomPadding);
			RelativeLayout layout =(RelativeLayout)((CameraActivity)ctx).findViewById(R.id.cameraFliterRelative) ;
			layout.setPadding(0, 0, 0, bottomPadding);
			visibilityVal = View.VISIBLE; 
		}
		else{
			RelativeLayout layout =(RelativeLayout)((CameraActivity)ctx).findViewById(R.id.cameraFliterRelative) ;
			layout.setPadding(0, 0, 0, 0);
		}
		((CameraActivity)ctx).findViewById(R.id.camera_fliter).setVisibility(visibilityVal); 
	}
	/**
	 * Buttons start disabled; they are enabled only after focus completes or, without auto-focus,
	 * after the first preview frame.
	 */
	public void initViews()
	{
		super.initViews();
		setButtonOption(false);	 
	}
	/**
	 * Creating the data source reads the camera parameters and registers the preview callback, so
	 * the camera device must already hold an open camera here.
	 */
	public CameraPreviewController(CameraControllerManager manager) {
	 	super(manager);
	 	setDataSource(new CameraPreviewDataSource(manager));
	 	manager.getCameraDevice().addFocusCompleteCallback(this);
	 	manager.getCameraDevice().addPictureCompleteCallback(this);
	 	((CameraPreviewDataSource)getDataSource()).addPreviewStartedListener(this);
	}  
	/**
	 * Runs on the first frame after the data source arms its flag. With auto-focus, the buttons
	 * wait for onFocusCompleted(); without it, they are enabled here.
	 */
	@Override
	public void onPreviewStarted() { 
		if(getControllerManager().getCameraDevice().supportAutoFocus()) {
			getControllerManager().getCameraDevice().autoFocus();
		}else{
			setButtonOption(true);
		}
	}
	/**
	 * Each button forwards to one method of this class; the base class then adds its own
	 * listeners.
	 */
	@Override
	public void setViewsOnClickListeners()
	{
		Activity activity = (Activity)(getControllerManager().getContext());
		activity.findViewById(R.id.flashMode).setOnClickListener(new View.OnClickListener () {
   			@Override
   			public void onClick(View view) {
   				switchFlashMode(view);
   			}
   		}); 
		activity.findViewById(R.id.takePic).setOnClickListener(new View.OnClickListener () {
   			@Override
   			public void onClick(View view) {
   				takePhoto();
   			}
   		}); 
		activity.findViewById(R.id.selPic).setOnClickListener(new View.OnClickListener () {
   			@Override
   			public void onClick(View view) {
   				openAlum(); 
   			}
   		}); 
		activity.findViewById(R.id.cameraSel).setOnClickListener(new View.OnClickListener () {
   			@Override
   			public void onClick(View view) {
   				switchCamera(view);
   			}
   		}); 
		activity.findViewById(R.id.cameraFliter).setOnClickListener(new View.OnClickListener () { 
   			@Override
   			public void onClick(View view) { 
   				popFilterView();
   			}
   		}); 
		activity.findViewById(R.id.video_btn_background).setOnClickListener(new View.OnClickListener () { 
   			@Override
   			public void onClick(View view) {  
   				takeVideo();
   			}
   		}); 
		super.setViewsOnClickListeners();  
 	}   
	/**
	 * Toggles the filter panel, then recomputes its padding and visibility.
	 */
	public void popFilterView()
	{  
		cameraFilter_ = !cameraFilter_;
		setCameraFilterLayout(cameraFilter_);  
	}
	/**
	 * Enables or disables all capture controls together; in crop-image mode the video button stays
	 * disabled whatever the argument.
	 */
	public void setButtonOption(boolean enable)
	{
		Activity activity = (Activity)(getControllerManager().getContext());
		activity.findViewById(R.id.takePic).setEnabled(enable) ;
		if(((CameraActivity)getControllerManager().getContext()).isCropImage()){
			activity.findViewById(R.id.video_btn_background).setEnabled(false) ;
		}
		else{
			activity.findViewById(R.id.video_btn_background).setEnabled(enable) ; 
		}
		activity.findViewById(R.id.selPic).setEnabled(enable) ;
		activity.findViewById(R.id.flashMode).setEnabled(enable) ;
		activity.findViewById(R.id.cameraSel).setEnabled(enable) ; ;
		displaySwitchCameraBtn(enable?View.VISIBLE:View.INVISIBLE);
	}
	/**
	 * switchTo() must come first, so that getCurrentController() at the end returns the video
	 * controller, which is then started after the GL view and the filter controls are hidden.
	 */
	final void takeVideo() { 
 		getControllerManager().switchTo(CameraControllerManager.CameraControllerType.VIDEO); 
   		Activity activity = (Activity)(getControllerManager().getContext());
		getGLSurfaceView().setVisibility(View.INVISIBLE);
		activity.findViewById(R.id.cameraFliter).setVisibility(View.INVISIBLE);
		activity.findViewById(R.id.camera_fliter).setVisibility(View.INVISIBLE);
		getControllerManager().getCameraDevice().setFlashMode();
		getControllerManager().getCurrentController().start(); 
	}
	/**
	 * Each call flips between the front and back camera. With an open camera, it stops the
	 * preview, resets the camera to the chosen facing, attaches the preview surface holder again
	 * and restarts the preview.
	 */
	public void switchCamera(View view)
	{
		Context ctx =getControllerManager().getContext();
		cameraChoose_ = !cameraChoose_;
		int cameraIndex = Camera.CameraInfo.CAMERA_FACING_BACK;
		if(getControllerManager().getCameraDevice().getCamera()!=null)
		{
			getControllerManager().getCameraDevice().stopPreview();
			if(cameraChoose_){ 
				cameraIndex = Camera.CameraInfo.CAMERA_FACING_FRONT;
				getControllerManager().getCameraDevice().resetCamera(cameraIndex);
	 		}else{
	 			cameraIndex = Camera.CameraInfo.CAMERA_FACING_BACK;
	 			getControllerManager().getCameraDevice().resetCamera(cameraIndex);
	 		}  
			getControllerManager().getCameraDevice().setPreviewDisplay(getControllerManager().getPreviewSurfaceHolder());
	 		getControllerManager().getCameraDevice().startPreview(); 
	 		Common.setDrawableSource((RotateImageView)view,((CameraActivity)ctx).getResources(),R.drawable.camera_switch);
		}
	}
	/**
	 * Flips the flash flag, pushes it to the device and swaps the button icon to match.
	 */
	public void switchFlashMode(View view)
	{ 
		int drawableIndex = R.drawable.camera_flash_off_default;
		flashMode_ = !flashMode_;  
		if(flashMode_)
			drawableIndex = R.drawable.camera_flash_on_default;
		getControllerManager().getCameraDevice().setFlashMode(flashMode_);
		Common.setDrawableSource((RotateImageView)view,((CameraActivity)(getControllerManager().getContext())).getResources(),drawableIndex); 
	} 
    /**
     * Stops the preview before handing over to the picture picker.
     */
    void selectPicture() {  
    	Context ctx =getControllerManager().getContext();  
    	getControllerManager().getCameraDevice().stopPreview();
        Common.selectPic((CameraActivity)ctx);   
    }
    public void openAlum()
    {
		selectPicture();
    }   
	/**
	 * The preview is stopped before the base class pauses.
	 */
	public void pause()
	{
 		getControllerManager().getCameraDevice().stopPreview();
		super.pause();
	}
	/**
	 * Shows the capture controls, hides the confirm bar, applies the filter panel state again and
	 * disables the buttons until the first frame or focus completes. The camera is reset, given
	 * the preview surface and then previewed, in that order, and the GL view renders continuously
	 * while previewing.
	 */
	public void start()
	{ 
		Activity activity = (Activity)(getControllerManager().getContext());
		LinearLayout layout = (LinearLayout)activity.findViewById(R.id.picSure);
  		layout.setVisibility(View.INVISIBLE);
		LinearLayout root = (LinearLayout)activity.findViewById(R.id.cameraOp);
		root.setVisibility(View.VISIBLE); 
		activity.findViewById(R.id.cameraFliter).setVisibility(View.VISIBLE); 
 		setCameraFilterLayout(cameraFilter_);
 		setButtonOption(false); 
 		getControllerManager().getCameraDevice().resetCamera();
		getControllerManager().getCameraDevice().setPreviewDisplay(getControllerManager().getPreviewSurfaceHolder());
		getControllerManager().getCameraDevice().startPreview();
 		getGLSurfaceView().setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);  
		super.start();
 	}
	/**
	 * Uses the velocity of the dominant axis with its sign kept, and rotates only when its
	 * magnitude reaches doFlingThresholdValue_; for vx = −1200 and vy = 300 it passes −1200 to
	 * fling(). The base handler is called in every case.
	 */
	public void onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		int rotateNum = getLastOrientation()/90;
		float rotateVal = 0;
		if(Math.abs(velocityX)>Math.abs(velocityY))
			rotateVal = velocityX; 
		else
			rotateVal = velocityY; 
		if(Float.compare(Math.abs(rotateVal), doFlingThresholdValue_)>=0)
			fling(rotateVal);
 		super.onFling(e1, e2, velocityX, velocityY);
	}
	/**
	 * Focus completion makes the controls usable again after start() or a tap to focus.
	 */
	@Override
	public void onFocusCompleted() {
		setButtonOption(true);
	}
	/**
	 * Shows the progress dialog and starts decoding the raw picture bytes; the result arrives
	 * later through onNotify().
	 */
	@Override
	public void onPictureCompleted(byte[] data) {
		getControllerManager().showDialog();  
		getDecodeBitmapTask().decodeBitmapFromeCameraData(data);
	}
	/**
	 * Buttons stay disabled until onNotify() handles the decode result. The last orientation is
	 * stored before the capture, and the photo is marked as coming from the camera rather than
	 * from storage.
	 */
	public void takePhoto()
	{  
		setButtonOption(false); 
		getControllerManager().getCameraDevice().setFlashMode();
		setTakePictureOrientation(getLastOrientation());
		getControllerManager().getCameraDevice().takePicture();
    	getControllerManager().setPhotoFromSDcardFlag(false);
	}
	/**
	 * A tap refocuses only when auto-focus is supported, and it disables the buttons until
	 * onFocusCompleted() enables them again.
	 */
	@Override
	public void onSingleTapUp(MotionEvent e) {   
		if(getControllerManager().getCameraDevice().supportAutoFocus()) {
			setButtonOption(false);
  			getControllerManager().getCameraDevice().autoFocus(); 
  		}
		super.onSingleTapUp(e);
	}  
	public Activity attachActivity() {
		return null;
	}
	public MapActivity attachMapActivity() {
		return null;
	}
	/**
	 * Unregisters this controller from the camera device and the data source before the base
	 * release.
	 */
	public void release()
	{ 
		getControllerManager().getCameraDevice().removeFocusCompleteCallback(this);
	 	getControllerManager().getCameraDevice().removePictureCompleteCallback(this);
	 	((CameraPreviewDataSource)getDataSource()).removePreviewStartedListener();
		super.release();
	}
	/**
	 * Returns true for success, failure and progress results, and false for any other result. On
	 * success with no bitmap, it reports an error, closes the dialog and re-enables the buttons
	 * while staying in preview; on failure, it also runs start() again.
	 */
	@Override
	public boolean onNotify(UpdatableObservable observable, Object data) {
		boolean ret = true;
		AbstractLocaleTask task = (AbstractLocaleTask) data;
		if (task.getResult() == LocaleResult.SUCCESS) {
			Bitmap bitmap = getDecodeBitmapTask().getBitmap();;  
			if(bitmap == null) {
				ShowErrorInfo(R.string.camera_picture_failed);
				getControllerManager().dismissDialog();
				setButtonOption(true); 
				return ret;
		    }
			// The filter is sized to the decoded bitmap and the preview buffers are dropped before
			// the preview controller gives way.
			getControllerManager().getFilter().gaussianInit(bitmap.getWidth(), bitmap.getHeight());
			((CameraPreviewDataSource)getDataSource()).cleanData();
			getGLSurfaceView().setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY); 
			// The switch must come before the casts below, which expect the current controller to
			// be the photo controller that receives the bitmap and the render-finished events.
			getControllerManager().switchTo(CameraControllerManager.CameraControllerType.PHOTO);   
			((CameraPhotoDataSource)getControllerManager().getCurrentController().getDataSource()).setData(bitmap);
			getControllerManager().getFilter().setBitmapRenderFinishedListener((CameraPhotoController)getControllerManager().getCurrentController());
			getControllerManager().getCurrentController().start();
		} else if (task.getResult() == LocaleResult.FAILED) {
			ShowErrorInfo(R.string.camera_picture_failed);
			getControllerManager().dismissDialog(); 
			this.start(); 
		} else if (task.getResult() == LocaleResult.PROGRESS) {
 		}
		else
		{
			ret = false;
		}
		return ret;
	}  
}

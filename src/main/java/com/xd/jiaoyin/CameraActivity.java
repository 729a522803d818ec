/*
 * Hosts the camera screen, whose work is handed to a controller manager that switches between
 * preview, photo and video controllers. onCreate restores paths and flags from saved state or
 * extras, always starts in preview, then moves to photo mode to decode a given original image, or
 * to video mode when both video paths are given. Lifecycle and key events are forwarded to
 * whichever controller is current: onPause releases the wake lock, pauses the GL surface and stops
 * preview or recording, and onResume reverses those steps. Results from other activities arrive in
 * onActivityResult and are routed by request code to decode a picked image or finish a crop.
 */
package com.xd.jiaoyin;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.ixmefen.app.Activity;
import com.ixmefen.app2.VCDUtility;
import com.ixmefen.filter.ConfigFlags;
import com.ixmefen.utility.CameraController;
import com.ixmefen.utility.CameraControllerManager;
import com.ixmefen.utility.CameraControllerManager.CameraControllerType;
import com.ixmefen.utility.CameraPhotoController;
import com.ixmefen.utility.CameraPreviewController;
import com.ixmefen.utility.CameraVideoController;
import com.ixmefen.utility.MediaRecorderThread.STATE;
import com.ixmefen.utility.IxmeFenLog;

public class CameraActivity extends Activity implements ConfigFlags{
	/**
	 * When set at start, the screen opens in photo mode and decodes this file instead of showing
	 * the live preview.
	 */
	private String originalPath = null;
	private String videoPreviewPicPath = null;
	private String videoPath = null;
	/**
	 * When true, onResume decodes the photo controller's original photo again.
	 */
	private boolean cropImage = false;
	/**
	 * Chooses the for-result variants of the back-key and resume handling.
	 */
	private boolean forResult = false;
	private boolean photoFromSdcard = false;
	private int filterType = 0;
	public static final String PHOTO_FROM_SDCARD_KEY = "photo_from_sdcard";
	public static final String FOR_RESULT_KEY = "for_result";
	public static final String PIC_PATH_KEY = "picPath";
	public static final String MEDIA_IMAGES_PATH = "/external/images/media";
	public static final String FILTER_TYPE_KEY = "fliter_type";
	public static final String ORIGINAL_PATH_KEY = "original_path";
	public static final String VIDEO_PREVIEW_PIC_PATH_KEY = "video_preview_pic_path";
	public static final String CROP_IMAGE_KEY = "crop_image";
	private final String TAG = "CameraActivity";
	/**
	 * Created in onCreate and released and nulled in onDestroy; the other lifecycle and key
	 * methods call it without a null check.
	 */
	CameraControllerManager controllerManager = null;

	@Override
	protected void onSaveInstanceState(Bundle icicle) {
		super.onSaveInstanceState(icicle);
		// 保存裁切的图片属性值，以便出现异常时恢复。
		icicle.putBoolean(CROP_IMAGE_KEY, cropImage);
		icicle.putBoolean(FOR_RESULT_KEY, forResult);
		icicle.putBoolean(PHOTO_FROM_SDCARD_KEY,
				controllerManager.getPhotoFromSDcardFlag());
	}

	/**
	 * Request code 5 checks that the returned URI is a supported image; if not, a toast shows and
	 * the dialog closes, otherwise photo mode decodes it. Request code 4 hands the data to
	 * onCatImageFinished, assuming the current controller is the photo controller. A null data is
	 * ignored for both.
	 */
	void handleActivityResult (int requestCode, Intent data) {
		if (requestCode == 5) {

			if (data != null) {
				controllerManager.showDialog();
				if (!VCDUtility.isSupportedImage(data
						.getData()))
				{
					Toast.makeText(this, "不支持该类型文件", Toast.LENGTH_LONG)
					.show();
					controllerManager.dismissDialog();
				} else {
					controllerManager.setPhotoFromSDcardFlag(true);
					// Orientation is read from the result URI and set on the photo controller
					// before decodeReceivedImage runs.
					controllerManager.switchTo(CameraControllerType.PHOTO);
					controllerManager.getCurrentController()
					.setTakePictureOrientation(
							controllerManager.getCurrentController()
							.getPictureOrientation(data.getData()));
					controllerManager.getCurrentController()
					.decodeReceivedImage(data);
				}
			}
		} else if (requestCode == 4) {

			if (data != null) {

				((CameraPhotoController) controllerManager
						.getCurrentController()).onCatImageFinished(data);
			}
		}
	}
	public boolean isForResult() {
		return this.forResult;
	}

	public boolean isCropImage() {
		return this.cropImage;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		IxmeFenLog.i(TAG, "onActivityResult resultCode is:" + resultCode);
		// Both OK and cancelled results reach handleActivityResult, which only guards against null
		// data; any other result code is ignored.
		switch (resultCode) {
		case RESULT_OK:
		case RESULT_CANCELED:
			handleActivityResult(requestCode, data);
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(CameraController.getLayoutResID());
		if (savedInstanceState == null) {
			savedInstanceState = getIntent().getExtras();
		}

		if (savedInstanceState != null) {
			originalPath = savedInstanceState.getString(ORIGINAL_PATH_KEY);
			videoPath = savedInstanceState.getString("video_path");
			videoPreviewPicPath = savedInstanceState
					.getString(VIDEO_PREVIEW_PIC_PATH_KEY);
			filterType = savedInstanceState.getInt(FILTER_TYPE_KEY);
			cropImage = savedInstanceState.getBoolean(CROP_IMAGE_KEY);
			forResult = savedInstanceState.getBoolean(FOR_RESULT_KEY);
			photoFromSdcard = savedInstanceState
					.getBoolean(PHOTO_FROM_SDCARD_KEY);
		}
		if (controllerManager == null) {
			controllerManager = new CameraControllerManager(this);
		}

		controllerManager.switchTo(CameraControllerType.PREVIEW);
		controllerManager.getCurrentController().initViews();
		controllerManager.setPhotoFromSDcardFlag(photoFromSdcard);

		// An original path wins over the video paths. The filter type is set on the preview
		// controller before switching to photo, then the image is decoded from the file behind a
		// dialog.
		if (originalPath != null) {
			controllerManager.getCurrentController()
			.setCurrentFilter(filterType);
			controllerManager.switchTo(CameraControllerType.PHOTO);
			controllerManager.setPhotoFromSDcardFlag(true);
			((CameraPhotoController) controllerManager.getCurrentController())
			.setViewsOnClickListenersForResult();
			controllerManager.showDialog();
			controllerManager
			.getCurrentController()
			.getDecodeBitmapTask()
			.decodeBitmapFromFilePath(
					originalPath);
		} else if (videoPreviewPicPath != null && videoPath != null){
			controllerManager.switchTo(CameraControllerType.VIDEO);
			((CameraVideoController)controllerManager.getCurrentController()).setVideoFilePath(videoPath, videoPreviewPicPath);
			controllerManager.getCurrentController().start();
		}

	}

	@Override
	protected void onDestroy() {
		if (controllerManager != null) {
			controllerManager.release();
			controllerManager = null;
		}

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		IxmeFenLog.i(TAG, "----- onKeyDown come in -----");
		if (android.view.KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
			// 录制视频时，屏蔽返回键。
			if (controllerManager.getCurrentController() instanceof CameraVideoController) {
				if (controllerManager.getMediaRecorderTask()
						.getCurrentState() == STATE.RECORDING) {
					return false;
				} else {
					if(forResult && videoPath !=null && videoPreviewPicPath != null){
						((CameraVideoController)controllerManager.getCurrentController()).sendVideoToPostForResult(videoPreviewPicPath, videoPath);
					} else{
						((CameraVideoController) controllerManager
								.getCurrentController()).cancel();
					}
					
					return true;
				}


			}
			if (controllerManager.getCurrentController() instanceof CameraPhotoController) {
				// Equivalent to forResult being false or originalPath being null; only a
				// for-result launch with an original photo uses cancelPicForResult.
				if (forResult == false || (forResult == true && originalPath==null)) {
					((CameraPhotoController) controllerManager
							.getCurrentController()).cancelPic();
				} else {
					((CameraPhotoController) controllerManager
							.getCurrentController()).cancelPicForResult();
				}
				return true;
			}
		} else if (KeyEvent.KEYCODE_VOLUME_UP == keyCode) {
			controllerManager.volumeUp();
			return true;
		}  else if (KeyEvent.KEYCODE_VOLUME_DOWN == keyCode) {
			controllerManager.volumeDown();
			return true;
		} else if (KeyEvent.KEYCODE_FOCUS == keyCode) {
			// 快门键
			IxmeFenLog.i(TAG, "KEYCODE_FOCUS");
			return false;
		} 

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		controllerManager.getWakeLock().release();

		if (controllerManager.getCurrentController() instanceof CameraPreviewController
				|| controllerManager.getCurrentController() instanceof CameraPhotoController) {

			controllerManager.getFilter().cleanBlurFramebuffer();

			controllerManager.getCurrentController().getGLSurfaceView()
			.onPause();
			controllerManager.getCameraDevice().getCamera().stopPreview();

		}
		if (controllerManager.getCurrentController() instanceof CameraVideoController) {
			if (controllerManager.getMediaRecorderTask().getCurrentState() == STATE.RECORDING) {
				((CameraVideoController) controllerManager
						.getCurrentController()).stopRecording();
			}
		}

		super.onPause();
	}

	@Override
	protected void onResume() {
		controllerManager.getWakeLock().acquire();
		if (controllerManager.getCurrentController() instanceof CameraPreviewController) {
			if (controllerManager.getCameraDevice().getCamera() == null) {
				controllerManager.getCameraDevice().resetCamera();
			}

			controllerManager.getCameraDevice().startPreview();

		}

		if (controllerManager.getCurrentController() instanceof CameraPhotoController && cropImage == true) {
			// 需要裁切时，重新解码原始图片。
			controllerManager.getCurrentController()
				.getDecodeBitmapTask().decodeBitmapFromFilePath(
						((CameraPhotoController) controllerManager.
								getCurrentController()).getOriginalPhotoPath());
		}
		
		if (controllerManager.getCurrentController() instanceof CameraPreviewController
				|| controllerManager.getCurrentController() instanceof CameraPhotoController) {

			controllerManager.getCurrentController().setShadersByFilterType();
			controllerManager.getCurrentController().getGLSurfaceView()
			.onResume();

		}

		if (controllerManager.getCurrentController() instanceof CameraVideoController) {
			((CameraVideoController) controllerManager
					.getCurrentController()).resumeForResult(forResult);
		}

		super.onResume();
	}

}

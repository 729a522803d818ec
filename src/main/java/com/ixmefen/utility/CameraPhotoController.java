/*
 * Runs the photo-editing stage of the camera screen. onNotify receives the decoded bitmap, stores
 * it in the CameraPhotoDataSource, sets up blur and calls start, which shows the edit layout and
 * registers for framebuffer reads. The next button saves the original bitmap to the temp cache and
 * asks the GL filter to read its framebuffer. onReadFramebufferFinished then saves the data-source
 * bitmap as the filtered photo, may also save it to the media store, frees it, and sends both
 * paths to cropping, to the calling activity, or to the post screen. Cancel clears the bitmap and
 * switches the manager back to preview.
 */
package com.ixmefen.utility;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.ixmefen.api.AbstractLocaleTask;
import com.ixmefen.app.Activity;
import com.ixmefen.app2.AppPreferences;
import com.ixmefen.app2.CacheType;
import com.ixmefen.app2.FileCache;
import com.ixmefen.moment.UpdatableObservable;
import com.ixmefen.protocol.LocaleResult;
import com.ixmefen.widget.RotateImageView;
import com.xd.jiaoyin.AGaoDePostMoment;
import com.xd.jiaoyin.CameraActivity;
import com.xd.jiaoyin.JYApplication;
import com.xd.jiaoyin.PostMomentActivity;
import com.xd.jiaoyin.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片编辑相关的控制器
 */
public class CameraPhotoController extends CameraController
implements CameraGLFilter.BitmapRenderFinishedListener, CameraGLFilter.ReadFramebufferListener{

	/**
	 * Set by sendPicPathToPost before the framebuffer read, so onReadFramebufferFinished can place
	 * it second in the result list.
	 */
	private String originalPhotoPath_ = null;		//原始照片路径
	private String filterPhotoPath_ = null;			//滤镜照片路径
	/**
	 * Result lists hold the filtered path at index 0 and the original path at index 1, so a full
	 * list has PIC_PATH_SIZE entries.
	 */
	private final int ORIGINAL_PIC_PATH_POSITION = 1;	//原始照片路径数组中位置
	private final int FLITER_PIC_PATH_POSITION = 0;		//滤镜照片路径数组中位置
	private final int PIC_PATH_SIZE = 2;				//照片路径数组大小
	
	public CameraPhotoController(CameraControllerManager cameraControllerManager) {
		super(cameraControllerManager);
		// Later code casts getDataSource() to CameraPhotoDataSource, which holds because it is set
		// here.
		setDataSource(new CameraPhotoDataSource(cameraControllerManager));		
	}

	/**
	 * 取消剪切界面的照片
	 */
	final void cancelPicForCatImage(){
		cancelPic();
	}

	/**
	 * 进入剪切界面
	 * @param result 滤镜图片路径和原始图片路径
	 */
	private void goToCatImage(ArrayList<String> result) {
		// Cropping works on the filtered image (index 0), not the original.
		Uri uri = Uri.fromFile(new File(result.get(FLITER_PIC_PATH_POSITION)));
		if (uri == null) {
			ShowErrorInfo(R.string.delete_src);
		} else {
			Common.cropImage((CameraActivity)getControllerManager().getContext(),uri);
		}
	}

	/**
	 * 向发表页面传递图片路径和滤镜类型
	 * @param result 输出图片的当前路径和滤镜图片存储路径
	 */
	private void goToPost(ArrayList<String> result) {
		String originalPath;
		// If the list has no original entry, the filtered path is sent as the original as well.
		if ((result.size() < PIC_PATH_SIZE)){
			originalPath = result.get(FLITER_PIC_PATH_POSITION);
		} else {
			originalPath = result.get(ORIGINAL_PIC_PATH_POSITION);
		}

		Class<?> target = null;
		// The post screen class depends on JYApplication.mapsAvailable.
		if(JYApplication.mapsAvailable){
			target = PostMomentActivity.class;
		}else{
			target = AGaoDePostMoment.class;
		}

		// The intent is built on the application context, but the activity context launches it and
		// is then finished, so the camera screen does not stay on the back stack.
		Intent intent = new Intent(getControllerManager().getContext()
				.getApplicationContext(), target);
		intent.putExtra("photo_path", result.get(FLITER_PIC_PATH_POSITION));
		intent.putExtra("original_path", originalPath);
		intent.putExtra("fliter_type", getControllerManager().getFilter().getCurrentFilterType());
		((Activity)getControllerManager().getContext()).toNext(intent);
		((Activity)getControllerManager().getContext()).overridePendingTransition(R.anim.mu_left_in, R.anim.mu_hold);
		((CameraActivity) getControllerManager().getContext()).finish();

	}

	/**
	 * 向前一个Activity传递照片和滤镜类型
	 * @param result 输出图片的当前路径和滤镜图片存储路径
	 */
	private void goToPostForResult(ArrayList<String> result) {
		String originalPath;
		if ((result.size() < PIC_PATH_SIZE)){
			originalPath = result.get(FLITER_PIC_PATH_POSITION);
		} else {
			originalPath = result.get(ORIGINAL_PIC_PATH_POSITION);
		}
		// The intent has no target because it only carries extras back to the caller through
		// setResult, with the filtered path under "picPath".
		Intent intent = new Intent();
		intent.putExtra("original_path", originalPath);
		intent.putExtra("fliter_type", getControllerManager().getFilter().getCurrentFilterType());
		intent.putExtra("picPath",result.get(FLITER_PIC_PATH_POSITION)); //向前一个activity传递图片的存储路径和滤镜的类型
		((CameraActivity) getControllerManager().getContext()).setResult(Activity.RESULT_OK, intent);
		((CameraActivity) getControllerManager().getContext()).toPrev();
	}
	
	/**
	 * 传递图片路径给剪切
	 */
	final void sendPicPathForCatImage(){
		sendPicPathToPost();
	}
	
	/**
	 * 给发表传递图片路径
	 */
	final void sendPicPathToPost(){
		// On the failure branch below the dialog is dismissed at once.
		getControllerManager().showDialog();
		CameraGLFilter filter = getControllerManager().getFilter();
		Bitmap bitmap = ((CameraPhotoDataSource)getDataSource()).getData();

		// The original is saved and the pixel read is started only when the pixel buffer exists;
		// completion comes back through onReadFramebufferFinished, which needs originalPhotoPath_
		// set first.
		if(filter.createBufferForPixels()){     //判断是否创建好缓冲区
			// JPEG quality 100 in the TEMP cache under a fixed name, so each call replaces the
			// previous original.jpg.
			originalPhotoPath_ = FileCache.saveImageToCache(CacheType.TEMP,"original.jpg", bitmap,
					Bitmap.CompressFormat.JPEG,100);
			filter.readPixelsFromFrameBuffer();
		}else{
			getControllerManager().dismissDialog();
		}
	}
	
	/**
	 * 传递路径给发表
	 */
	final void sendPicPathToPostForResult(){
		sendPicPathToPost();
	}
	
	/**
	 * 切换编辑模式（圆形或长矩形）
	 */
	final void switchBlurMode(){
		Activity activity = (Activity)getControllerManager().getContext();
		BlurTouchPointManager blurTouchPointManager = getControllerManager().getBlurTouchPointManager();
		// The blur rect is reset before every mode change so the new shape starts from default
		// bounds.
		blurTouchPointManager.initRect();//初始化
		// Modes cycle 1 → 2 → 4 → 1: 1 is blur off with the normal icon, 2 is a circle and 4 is a
		// long rectangle; only the shaped modes call updateBlurShape, and any other value leaves
		// the mode unchanged but still redraws.
		switch (blurTouchPointManager.getDrawGraph()) {
		case 1:
			getControllerManager().getFilter().setBlurFlag(true);
			blurTouchPointManager.setDrawGraph(2);
			Common.setDrawableSource((RotateImageView)activity.findViewById(R.id.camera_blurMode),activity.getResources(),R.drawable.camera_blur_circle);
			getCameraBlurView().updateBlurShape();
			break;
		case 2:
			getControllerManager().getFilter().setBlurFlag(true);
			blurTouchPointManager.setDrawGraph(4);
			Common.setDrawableSource((RotateImageView)activity.findViewById(R.id.camera_blurMode),activity.getResources(),R.drawable.camera_blur_long_rect);
			getCameraBlurView().updateBlurShape();
			break;
		case 4:
			getControllerManager().getFilter().setBlurFlag(false);
			blurTouchPointManager.setDrawGraph(1);
			Common.setDrawableSource((RotateImageView)activity.findViewById(R.id.camera_blurMode),activity.getResources(),R.drawable.camera_blur_normal);

			break;
		default:
			break;
		}

		// Both the overlay view and the GL surface redraw so the overlay and the rendered blur
		// show the same mode.
		getCameraBlurView().invalidate();
		getGLSurfaceView().requestRender();

	}
	
	/**
	 * Called from start, so each entry into photo mode registers this controller for framebuffer
	 * read completion.
	 */
	public void addOnReadFramebufferCallback() {
		getControllerManager().getFilter().setReadFramebufferListener(this);
		
	}

	/**
	 * 取消照片
	 */
	public void cancelPic() {
		Activity activity = (Activity)getControllerManager().getContext();
		((LinearLayout)activity.findViewById(R.id.camera_photo_layout)).setVisibility(View.INVISIBLE);//隐藏剪辑图片布局
		((LinearLayout)activity.findViewById(R.id.camera_mode)).setVisibility(View.VISIBLE);//显示滤镜列表布局
		((CameraPhotoDataSource)getControllerManager().getCurrentController().getDataSource()).cleanBitmap(); //清空该照片
		// Clears the decoded bitmap before switching so the preview controller does not start with
		// a stale image.
		getControllerManager().getDecodeBitmapTask().cleanBitmap(); //清空解码
		getControllerManager().switchTo(CameraControllerManager.CameraControllerType.PREVIEW);
		// After switchTo, the current controller is the preview one, so this starts preview, not
		// this controller.
		getControllerManager().getCurrentController().start();
	}
	
	/**
	 * 取消图片并完成
	 */
	public void cancelPicForResult(){
		((CameraActivity) getControllerManager().getContext()).finish();
	}
	
	public String getOriginalPhotoPath() {
		return originalPhotoPath_;
	}

	@Override
	public void onBitmapRenderFinished() {
		// A one-shot listener: it removes itself after the first render that follows onNotify, and
		// onNotify registers it again for the next photo.
		getControllerManager().dismissDialog();
		getControllerManager().getFilter().removeBitmapRenderFinishedListener(this);
	}

	/**
	 * 图片剪切后处理图片
	 * @param data 剪切结果
	 */
	public void onCatImageFinished(Intent data) {
		Intent result = new Intent();
		// The cropper returns its output path under the "data" extra, which is passed to the
		// caller as "picPath".
		result.putExtra("picPath", data.getExtras().getString("data"));
		((CameraActivity) getControllerManager().getContext()).setResult(CameraActivity.RESULT_OK, result);
		((CameraActivity) getControllerManager().getContext()).finish();
	}

	@Override
	public void onFling(MotionEvent e1, MotionEvent e2,float velocityX,float velocityY) {
		IxmeFenLog.d("123","or "+getLastOrientation());
		float value = 0;
		// Keeps the dominant axis velocity with its sign; e.g. vx = -1200 and vy = 300 give -1200,
		// whose absolute value 1200 is then compared with doFlingThresholdValue_.
		value= Math.abs(velocityX) > Math.abs(velocityY)?velocityX:velocityY;
		if(Float.compare(Math.abs(value), doFlingThresholdValue_) >= 0){
			fling(value);
		}
		super.onFling(e1, e2, velocityX, velocityY);
	}

	@Override
	public boolean onNotify(UpdatableObservable observable, Object object) {

		// The notification object is expected to be an AbstractLocaleTask; any other type makes
		// this cast throw.
		AbstractLocaleTask task = (AbstractLocaleTask)object;
		LocaleResult taskResult=task.getResult();
		task.getResult();

		// Only SUCCESS is handled; other results do nothing but still return true.
		if(taskResult==LocaleResult.SUCCESS){
			Bitmap bitmap = getDecodeBitmapTask().getBitmap();
			// A still image only needs rendering on demand, so continuous rendering stops here.
			getGLSurfaceView().setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
			((CameraPhotoDataSource)getControllerManager().getCurrentController().getDataSource()).setData(bitmap);
			//初始化模糊
			getControllerManager().getFilter().gaussianInit(bitmap.getWidth(), bitmap.getHeight());
			// Registers the current controller, cast to CameraPhotoController, for the one-shot
			// render-finished callback that dismisses the dialog.
			getControllerManager().getFilter().
			setBitmapRenderFinishedListener((CameraPhotoController)getControllerManager().getCurrentController());
			getControllerManager().getCurrentController().start();
		}
		return true;
	}

	@Override
	public void onReadFramebufferFinished() {
		Bitmap bitmap = ((CameraPhotoDataSource)getDataSource()).getData();
		// The data-source bitmap is saved as the filtered photo, again at JPEG quality 100 under a
		// fixed temp name.
		filterPhotoPath_ = FileCache.saveImageToCache(CacheType.TEMP,"temp.jpg",bitmap,
				Bitmap.CompressFormat.JPEG,100);

		//如果允许保存照片，且不是未加滤镜的SD卡图片，则保存
		if(bitmap!=null){
			Context any=getControllerManager().getContext();
			if(AppPreferences.getSavePhoto(any,
					AppPreferences.getUserId(any))){
				// A copy is saved unless the photo came from the SD card and filter type 0 is
				// selected.
				if(!getControllerManager().getPhotoFromSDcardFlag()
						|| getControllerManager().getFilter().getCurrentFilterType()!=0 ){ //滤镜模式保存
					CameraDecodeBitmap.saveMediaImage(bitmap);
				}
			}
		}
		//释放资源
		((CameraPhotoDataSource)getDataSource()).cleanBitmap();
		// The bitmap is freed before navigation; only the cached file paths go on to the next
		// screen.
		ArrayList<String> result = new ArrayList<String>();
		result.add(filterPhotoPath_);
		result.add(originalPhotoPath_);

		// Cropping takes priority over returning a result, and posting is the fallback.
		if(((CameraActivity) getControllerManager().getContext()).isCropImage()){ //判断是否要剪切
			goToCatImage(result);
		}else if(((CameraActivity) getControllerManager().getContext()).isForResult()){ //判断是否是获取结果
			goToPostForResult(result);
		}else {
			goToPost(result);
		}
	}
	
	@Override
	public void pause() {
		super.pause();
	}
	
	@Override
	public void release(){
		super.release();
	}

	/**
	 * Counterpart to addOnReadFramebufferCallback.
	 */
	public void removeOnReadFramebufferCallback() {
		getControllerManager().getFilter().removeReadFramebufferListener(this);
	}
	
	@Override
	public void setViewsOnClickListeners(){
		Activity activity=(Activity) getControllerManager().getContext();
		activity.findViewById(R.id.camera_photo_cancle).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cancelPic();
				
			}
		});
		
		activity.findViewById(R.id.camera_photo_next).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendPicPathToPost();
			}
		});
		
		activity.findViewById(R.id.camera_blurMode).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				switchBlurMode();
			}
		});
		// The base class listeners are attached after the photo-mode ones.
		super.setViewsOnClickListeners();
	}
	
	
	public void setViewsOnClickListenersForResult(){
		
		Activity activity=(Activity) getControllerManager().getContext();
		// An empty listener takes the clicks on blur_layout so they do nothing in result mode.
		activity.findViewById(R.id.blur_layout).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		});
		activity.findViewById(R.id.camera_photo_cancle).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cancelPicForResult();
				
			}
		});
		
		activity.findViewById(R.id.camera_photo_next).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendPicPathToPostForResult();				
			}
		});
		
		activity.findViewById(R.id.camera_blurMode).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				switchBlurMode();
			}
		});
	}
	
	/**
	 * 设置剪切界面按钮的点击事件
	 */
	public void setViewsOnclickeListenrsForCatImage(){
		// Only cancel and next are rebound for cropping; the blur mode button keeps whatever
		// listener it had before.
		Activity activity = (Activity)getControllerManager().getContext();
		activity.findViewById(R.id.camera_photo_cancle).setOnClickListener(new OnClickListener() {			
			public void onClick(View v) {
				cancelPicForCatImage();
			}
		});
		activity.findViewById(R.id.camera_photo_next).setOnClickListener(new OnClickListener() {			
			public void onClick(View v) {
				sendPicPathForCatImage();			
				}
		});
	}
	
	@Override
	public void start(){
	   // Registered on every start, before any next click can start a framebuffer read.
	   addOnReadFramebufferCallback();

		Activity activity = (Activity)getControllerManager().getContext();
		((LinearLayout)activity.findViewById(R.id.camera_photo_layout)).setVisibility(View.VISIBLE);//显示剪辑图片布局
		((LinearLayout)activity.findViewById(R.id.camera_mode)).setVisibility(View.INVISIBLE);//隐藏滤镜列表布局
		((RotateImageView)activity.findViewById(R.id.btn_flashlight)).setVisibility(View.INVISIBLE);
		// 初始化
		getControllerManager().getBlurTouchPointManager().initRect();
		// The blur overlay is sized to the freshly reset rect.
		Rect rect =getControllerManager().getBlurTouchPointManager().getRect();
		changeBlurViewSize(rect.width(), rect.height());
		/* 设置默认模糊模式 and 默认关闭模糊模式 */
		getControllerManager().getBlurTouchPointManager().setDrawGraph(1);
		// Every start resets to mode 1 with blur off and the normal icon, the same state that case
		// 4 of switchBlurMode leads to.
		getControllerManager().getFilter().setBlurFlag(false);
		((RotateImageView)activity.findViewById(R.id.camera_blurMode)).setVisibility(View.VISIBLE);
		Common.setDrawableSource((RotateImageView)activity.findViewById(R.id.camera_blurMode),activity.getResources(),R.drawable.camera_blur_normal);
		// 重绘
		getGLSurfaceView().requestRender();
		// The base start runs last, after the photo-mode views and blur state are set.
		super.start();
	}


}

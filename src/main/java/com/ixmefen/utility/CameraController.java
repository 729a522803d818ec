/*
 * Drives the controls of a camera screen and the choice of GL filter shown in its preview. Views
 * are looked up by id in the manager's Context, which is cast to Activity or CameraActivity.
 * initViews sets icons, builds a row of filter thumbnails, starts the orientation listener that
 * rotates the controls, and attaches the filter from the manager as the GL renderer. A filter
 * index from a tap, a fling or setCurrentFilter goes to switchFliter, which loads shader sources
 * and ramp data into that filter and highlights the matching thumbnail. The same index runs
 * through the row's child order, the name array, the thumbnail array and the switch cases. release
 * nulls manager_, so no view or filter method may be called after it.
 */
package com.ixmefen.utility;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceView;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmefen.filter.ConfigFlags;
import com.ixmefen.app.AMapActivity;
import com.ixmefen.app.Activity;
import com.ixmefen.app.MapActivity;
import com.ixmefen.moment.UpdatableObservable;
import com.ixmefen.moment.ActivityHost;
import com.ixmefen.widget.CameraBlurView;
import com.ixmefen.widget.CameraGLSurfaceView;
import com.ixmefen.widget.CameraVideoView;
import com.ixmefen.widget.RotateImageTextView;
import com.ixmefen.widget.RotateImageView;
import com.ixmefen.widget.ControllerListener;
import com.xd.jiaoyin.CameraActivity;
import com.xd.jiaoyin.R;

import java.io.IOException;

/**
 * Acts as an observer of the manager's decode task and as the gesture listener of the GL surface
 * view; both are attached and detached through the add/remove methods below.
 */
public class CameraController implements ConfigFlags, ActivityHost,
		ControllerListener {

	public static final String TAG = "CameraController";

	/**
	 * Set only through setDataSource; release() calls release() on it, so it must be set before
	 * release runs.
	 */
	private CameraDataSource dataSource_;
	/**
	 * Supplies the Context, the GL filter and the decode task to every method; release() sets it
	 * to null.
	 */
	CameraControllerManager manager_;
	/**
	 * The views assigned in initViews; the getters further down look the views up by id again
	 * instead of reading these fields.
	 */
	private GLSurfaceView cameraGLSurfaceView_;
	private CameraVideoView cameraVideoView_;
	private CameraBlurView cameraBlurView_;

	public float doFlingThresholdValue_ = 1000.0f;

	/**
	 * Shader sources from the most recent load by switchFliter or setShadersByFilterType, then
	 * passed to setShaderAndFilterType.
	 */
	private String mVertexShader = null;
	private String mFragmentShader = null;
	/**
	 * The index last chosen in switchFliter, which pushes it to the filter at its end;
	 * setShadersByFilterType reads the filter's own type and leaves this field unchanged.
	 */
	private int filterType = 0;

	/**
	 * Static, so the last rounded orientation outlives any one controller, and a new listener
	 * starts by applying it.
	 */
	static int mLastOrientation = 0;

	OrientationEventListener mOrientationEventListener;
	/**
	 * Static, only stored and read through setTakePictureOrientation and
	 * getTakePictureOrientation.
	 */
	private static int takePhotoOrientation = 0;
	/**
	 * Twelve thumbnails whose positions are the filter indices 0 to 11 used by the switch cases;
	 * its length sets how many row items are built and the upper bound in fling.
	 */
	int fliterImageSrc[] = { R.drawable.modle_miniature,
			R.drawable.modle_old_color, R.drawable.modle_balck_white,
			R.drawable.modle_dazzling, R.drawable.modle_peppy,
			R.drawable.modle_ordinary, R.drawable.modle_supersaturation,
			R.drawable.modle_tame, R.drawable.modle_strong_contrast,
			R.drawable.modle_relief, R.drawable.modle_brush_strokes, 
			R.drawable.modle_mosaic };

	/**
	 * Filled from R.array.modleName in the constructor; switchFliter clears the frame of as many
	 * row children as this array has entries.
	 */
	String fliterName[];

	/**
	 * Builds one row item per thumbnail, adds them to the horizontal layout in index order, and
	 * marks the first item as selected.
	 */
	private void initHorizontalViews() {
		Activity activity = (Activity) this.manager_.getContext();
		LinearLayout horizontallLayout = (LinearLayout) activity
				.findViewById(R.id.camera_horizontallayout);
		LayoutInflater layoutInflater = LayoutInflater.from(activity);
		String[] stringArray = activity.getResources().getStringArray(
				R.array.modleName);

		RotateImageTextView mRotateImageTextView = (RotateImageTextView) activity
				.findViewById(R.id.camera_modeltextview);
		// The header label starts with the name for the current filterType, which is 0 unless
		// switchFliter has already run.
		mRotateImageTextView.setText(stringArray[filterType]);
		for (int i = 0; i < fliterImageSrc.length; i++) {

			LinearLayout list_item_linearlayout = (LinearLayout) layoutInflater
					.inflate(R.layout.camera_horizontal_listview_item, null);
			Drawable drawable = activity.getResources().getDrawable(
					fliterImageSrc[i]);
			TextView tv = (TextView) list_item_linearlayout
					.findViewById(R.id.camera_listview_textview);

			tv.setText(stringArray[i]);
			ImageView iv = (ImageView) list_item_linearlayout
					.findViewById(R.id.camera_groups);
			iv.setBackgroundDrawable(drawable);
			list_item_linearlayout.setVisibility(View.VISIBLE);
			// Only the last item gets side padding, on both its left and right.
			if ((fliterImageSrc.length - 1) == i)
				list_item_linearlayout.setPadding(
						activity.getResources().getDimensionPixelSize(
								R.dimen.camera_modlelistlayout_padding), 0,
						activity.getResources().getDimensionPixelSize(
								R.dimen.camera_modlelistlayout_padding), 0);
			// addView order makes the child index equal the filter index, which switchFliter
			// relies on when it calls getChildAt(value).
			horizontallLayout.addView(list_item_linearlayout);
			// Each listener captures its own index i, so a tap selects exactly that filter.
			list_item_linearlayout
					.setOnClickListener(new FliterClickListener(
							list_item_linearlayout, i));
		}
		// The selection frame goes on child 0 at build time; later switches move it.
		LinearLayout tempLayout = (LinearLayout) horizontallLayout
				.getChildAt(0);
		ImageView temp = (ImageView) tempLayout.findViewById(R.id.camerarect);
		temp.setBackgroundResource(R.drawable.bg_changemodel_select);

	}

	/**
	 * Gives each control its default drawable, then builds the filter row.
	 */
	private void initView() {
		Activity activity = (Activity) this.manager_.getContext();
		RotateImageView flashLightImageView = (RotateImageView) activity
				.findViewById(R.id.camera_light_view);
		Common.setDrawableSource(flashLightImageView, activity
				.getResources(), R.drawable.btn_camera_light_off_2);

		Common.setDrawableSource((RotateImageView) activity
				.findViewById(R.id.takeVideo), activity.getResources(),
				R.drawable.camera_video_btn_white_background);

		Common.setDrawableSource((RotateImageView) activity
				.findViewById(R.id.redBtn), activity.getResources(),
				R.drawable.camera_video_red_btn);

		RotateImageView cameraLight = (RotateImageView) activity
				.findViewById(R.id.camera_light_view);
		Common.setDrawableSource(cameraLight, activity.getResources(),
				R.drawable.btn_camera_light_off_2);

		RotateImageView camera_window = (RotateImageView) activity
				.findViewById(R.id.camera_window_view);
		Common.setDrawableSource(camera_window, activity.getResources(),
				R.drawable.camera_album_default);
		RotateImageView cameraTimer = (RotateImageView) activity
				.findViewById(R.id.camera_timer);
		Common.setDrawableSource(cameraTimer, activity.getResources(),
				R.drawable.camera_timer);
		RotateImageView flashTakePictureImageView = (RotateImageView) activity
				.findViewById(R.id.camera_take_picture_view);
		Common.setDrawableSource(flashTakePictureImageView, activity
				.getResources(), R.drawable.camera_switch);

		RotateImageView flashSwitchImageView = (RotateImageView) activity
				.findViewById(R.id.camera_switch_camera_view);
		Common.setDrawableSource(flashSwitchImageView, activity
				.getResources(), R.drawable.camera_done);

		RotateImageView cameraSwitchModel = (RotateImageView) activity
				.findViewById(R.id.camera_switch_model);
		Common.setDrawableSource(cameraSwitchModel, activity
				.getResources(), R.drawable.model);

		RotateImageTextView cameraModelTextView = (RotateImageTextView) activity
				.findViewById(R.id.camera_modeltextview);
		Common.setDrawableSource(cameraModelTextView, activity
				.getResources(), R.drawable.modle_bg);

		RotateImageView cameraBgChange = (RotateImageView) activity
				.findViewById(R.id.camera_bg_change_view);
		Common.setDrawableSource(cameraBgChange, activity.getResources(),
				R.drawable.camera_blur_default);

		initHorizontalViews();
	}

	/**
	 * Turns every rotatable control to the given degree; it runs once when the listener is set up
	 * and then only when the rounded orientation changes.
	 */
	final void setOrientationIndicator(int degree) {
		Activity activity = (Activity) manager_.getContext();
		RotateImageView cameraLight = (RotateImageView) activity
				.findViewById(R.id.camera_light_view);
		cameraLight.rotateTo(degree);
		RotateImageView camera_window = (RotateImageView) activity
				.findViewById(R.id.camera_window_view);
		camera_window.rotateTo(degree);

		RotateImageView cameraTimer = (RotateImageView) activity
				.findViewById(R.id.camera_timer);
		cameraTimer.rotateTo(degree);

		RotateImageView flashTakePictureImageView = (RotateImageView) activity
				.findViewById(R.id.camera_take_picture_view);
		flashTakePictureImageView.rotateTo(degree);

		RotateImageView flashSwitchImageView = (RotateImageView) activity
				.findViewById(R.id.camera_switch_camera_view);
		flashSwitchImageView.rotateTo(degree);

		RotateImageView cameraSwitchModel = (RotateImageView) activity
				.findViewById(R.id.camera_switch_model);
		cameraSwitchModel.rotateTo(degree);

		RotateImageTextView mRotateImageTextView = (RotateImageTextView) activity
				.findViewById(R.id.camera_modeltextview);
		mRotateImageTextView.rotateTo(degree);

		RotateImageView cameraBgChange = (RotateImageView) activity
				.findViewById(R.id.camera_bg_change_view);
		cameraBgChange.rotateTo(degree);

	}

	/**
	 * Selects filter `value`: moves the frame, scrolls the row so the item is visible, sets the
	 * label, then loads that filter's shaders. The value must be a valid child index of the row
	 * and of fliterName.
	 */
	final void switchFliter(int value) {
		Activity activity = (Activity) manager_.getContext();

		LinearLayout listLayout = (LinearLayout) activity
				.findViewById(R.id.camera_horizontallayout);
		LinearLayout itemLayout = (LinearLayout) listLayout.getChildAt(value);
		// Every item's frame is cleared first, so only the chosen one ends up highlighted.
		for (int m = 0; m < fliterName.length; m++) {
			LinearLayout tempLayout = (LinearLayout) listLayout.getChildAt(m);
			ImageView temp = (ImageView) tempLayout
					.findViewById(R.id.camerarect);
			temp.setBackgroundDrawable(null);
		}
		HorizontalScrollView horizontalScrollView = (HorizontalScrollView) activity
				.findViewById(R.id.camera_modellayoutlist);
		// The GL view's width stands in for the visible width of the row. With scrollX 0, width
		// 720 and an item right edge at 900, the item is cut off on the right, so the row scrolls
		// to 180.
		if ((horizontalScrollView.getScrollX() + getGLSurfaceView().getWidth()) < itemLayout
				.getRight()) {
			horizontalScrollView.scrollTo(
					itemLayout.getRight() - getGLSurfaceView().getWidth(), 0);
		}
		// scrollX + width > right is the same as scrollX > left, meaning the item's left edge is
		// hidden. With scrollX 400, left 300 and width 150, 550 > 450, so the row scrolls to 300.
		if ((horizontalScrollView.getScrollX() + itemLayout.getWidth()) > itemLayout
				.getRight())
			horizontalScrollView.scrollTo(itemLayout.getLeft(), 0);

		ImageView mImageView = (ImageView) itemLayout.findViewById(R.id.camerarect);
		mImageView.setBackgroundResource(R.drawable.bg_changemodel_select);
		RotateImageTextView mRotateImageTextView = (RotateImageTextView) activity
				.findViewById(R.id.camera_modeltextview);
		mRotateImageTextView.setText(fliterName[value]);

		CameraGLFilter mGLFilter = manager_.getFilter();
		// Each case records the index and loads a vertex and fragment shader pair. Cases 1 to 9
		// also load a ramp file into the filter before the shaders are set; cases 0, 10 and 11
		// load no ramp. A value matching no case leaves filterType and the filter's shaders as
		// they were.
		switch (value) {
		case 0:
		{
			this.filterType = 0;
			this.mVertexShader = CryptHelper
					.loadShaderFile("Shaders/DirectDisplayShader.vsh");
			this.mFragmentShader = CryptHelper
					.loadShaderFile("Shaders/DirectDisplayShader.fsh");

			mGLFilter.setShaderAndFilterType(0, mVertexShader, mFragmentShader);
			break;
		}
		case 1: {
			this.filterType = 1;
			this.mVertexShader = CryptHelper
					.loadShaderFile("Shaders/DirectDisplayShader.vsh");
			this.mFragmentShader = CryptHelper
					.loadShaderFile("Shaders/RampShader.fsh");

			// The ramp data goes into the filter before setShaderAndFilterType, so the new shader
			// pairs with its ramp.
			byte[] temp = CryptHelper.loadRampFileData("Shaders/pro.ramp");
			mGLFilter.loadRampFileData(temp);
			mGLFilter.setShaderAndFilterType(1, mVertexShader,
					mFragmentShader);
			break;
		}
		case 2: {
			this.filterType = 2;
			this.mVertexShader = CryptHelper
					.loadShaderFile("Shaders/BlackWhiteShader.vsh");
			this.mFragmentShader = CryptHelper
					.loadShaderFile("Shaders/BlackWhiteShader.fsh");
			byte[] temp = CryptHelper.loadRampFileData("Shaders/ansel.ramp");
			mGLFilter.loadRampFileData(temp);
			mGLFilter.setShaderAndFilterType(2, mVertexShader, mFragmentShader);
			break;
		}
		case 3: {
			this.filterType = 3;
			this.mVertexShader = CryptHelper
					.loadShaderFile("Shaders/DirectDisplayShader.vsh");
			this.mFragmentShader = CryptHelper
					.loadShaderFile("Shaders/RampShader.fsh");
			byte[] temp = CryptHelper.loadRampFileData("Shaders/diana.ramp");
			mGLFilter.loadRampFileData(temp);
			mGLFilter.setShaderAndFilterType(3, mVertexShader,
					mFragmentShader);
			break;
		}

		case 4: {
			this.filterType = 4;
			this.mVertexShader = CryptHelper
					.loadShaderFile("Shaders/DirectDisplayShader.vsh");
			this.mFragmentShader = CryptHelper
					.loadShaderFile("Shaders/RampShader.fsh");
			byte[] temp = CryptHelper.loadRampFileData("Shaders/lomo.ramp");
			mGLFilter.loadRampFileData(temp);
			mGLFilter.setShaderAndFilterType(4, mVertexShader,
					mFragmentShader);
			break;
		}
		case 5: {
			this.filterType = 5;
			this.mVertexShader = CryptHelper
					.loadShaderFile("Shaders/DirectDisplayShader.vsh");
			this.mFragmentShader = CryptHelper
					.loadShaderFile("Shaders/RampShader.fsh");
			byte[] temp = CryptHelper.loadRampFileData("Shaders/silver.ramp");
			mGLFilter.loadRampFileData(temp);
			mGLFilter.setShaderAndFilterType(5, mVertexShader,
					mFragmentShader);
			break;
		}
		case 6: {
			this.filterType = 6;
			this.mVertexShader = CryptHelper
					.loadShaderFile("Shaders/DirectDisplayShader.vsh");
			this.mFragmentShader = CryptHelper
					.loadShaderFile("Shaders/RampShader.fsh");
			byte[] temp = CryptHelper.loadRampFileData("Shaders/art.ramp");
			mGLFilter.loadRampFileData(temp);
			mGLFilter.setShaderAndFilterType(6, mVertexShader,
					mFragmentShader);
			break;
		}
		case 7: {
			this.filterType = 7;
			this.mVertexShader = CryptHelper
					.loadShaderFile("Shaders/DirectDisplayShader.vsh");
			this.mFragmentShader = CryptHelper
					.loadShaderFile("Shaders/RampShader.fsh");
			byte[] temp = CryptHelper.loadRampFileData("Shaders/fresh.ramp");
			mGLFilter.loadRampFileData(temp);
			mGLFilter.setShaderAndFilterType(7, mVertexShader,
					mFragmentShader);
			break;
		}
		case 8: {
			this.filterType = 8;
			this.mVertexShader = CryptHelper
					.loadShaderFile("Shaders/DirectDisplayShader.vsh");
			this.mFragmentShader = CryptHelper
					.loadShaderFile("Shaders/RampShader.fsh");
			byte[] temp = CryptHelper.loadRampFileData("Shaders/country.ramp");
			mGLFilter.loadRampFileData(temp);
			mGLFilter.setShaderAndFilterType(8, mVertexShader,
					mFragmentShader);
			break;
		}

		case 9: {
			this.filterType = 9;
			this.mVertexShader = CryptHelper
					.loadShaderFile("Shaders/DirectDisplayShader.vsh");
			this.mFragmentShader = CryptHelper
					.loadShaderFile("Shaders/RampShader.fsh");
			byte[] temp = CryptHelper.loadRampFileData("Shaders/lake.ramp");
			mGLFilter.loadRampFileData(temp);
			mGLFilter.setShaderAndFilterType(9, mVertexShader,
					mFragmentShader);
			break;
		}
		case 10: {
			this.filterType = 10;
			this.mVertexShader = CryptHelper
					.loadShaderFile("Shaders/DirectDisplayShader.vsh");
			this.mFragmentShader = CryptHelper
					.loadShaderFile("Shaders/EdgeDetectShader.fsh");

			mGLFilter.setShaderAndFilterType(10, mVertexShader,
					mFragmentShader);
			break;

		}
		case 11: {
			this.filterType = 11;
			this.mVertexShader = CryptHelper
					.loadShaderFile("Shaders/DirectDisplayShader.vsh");
			this.mFragmentShader = CryptHelper
					.loadShaderFile("Shaders/PixelateShader.fsh");

			mGLFilter.setShaderAndFilterType(11, mVertexShader,
					mFragmentShader);
			break;

		}
		}
		// The filter stores this index, and fling and setShadersByFilterType read it back through
		// getCurrentFilterType.
		mGLFilter.setCurrentFilterType(filterType);
		GLSurfaceView mGLSurfaceView_ = getGLSurfaceView();
		// Render mode 0 is RENDERMODE_WHEN_DIRTY, where a frame is drawn only on request, so the
		// new filter would not show without requestRender; continuous mode picks it up on the next
		// frame.
		if (mGLSurfaceView_.getRenderMode() == 0) {

			mGLSurfaceView_.requestRender();
		}

	}

	/**
	 * The manager's Context must be available here, because the names are read immediately.
	 */
	public CameraController(CameraControllerManager manager) {
		this.manager_ = manager;
		this.fliterName = manager_.getContext().getResources()
				.getStringArray(R.array.modleName);
	}

	/**
	 * Detaches this controller from the decode task; addDecodeBitmapCallback reverses it.
	 */
	public void removeDecodeBitmapCallback() {
		IxmeFenLog.i(TAG, "removeDecodeBitmapCallback");
		CameraDecodeBitmap mDecodeBitmap = manager_.getDecodeBitmapTask();
		mDecodeBitmap.removeObserver(this);
	}

	public void addDecodeBitmapCallback() {
		IxmeFenLog.i(TAG, "addDecodeBitmapCallback");
		CameraDecodeBitmap mDecodeBitmap = manager_.getDecodeBitmapTask();
		mDecodeBitmap.addObserver(this);

	}

	/**
	 * getGLSurfaceView looks the view up by id, so it must be called while the activity's layout
	 * is set.
	 */
	public void removeCameraGLSurfaceViewGestureListener() {
		CameraGLSurfaceView glSurfaceView = getGLSurfaceView();
		glSurfaceView.removeCameraGLSurfaceViewGestureListener();
	}

	public void addCameraGLSurfaceViewGestureListener() {
		CameraGLSurfaceView glSurfaceView = getGLSurfaceView();
		glSurfaceView.setGestureListener(this);
	}

	public void setDataSource(final CameraDataSource dataSource) {
		dataSource_ = dataSource;
	}

	public CameraDataSource getDataSource() {
		return dataSource_;
	}

	/**
	 * bringToFront moves a view to the end of its parent's child list, so each later call ends up
	 * above the earlier ones: the blur view, then the take-picture control, then the top model
	 * view.
	 */
	public void setViewOrders() {
		Activity activity = (Activity) manager_.getContext();
		CameraBlurView blurView = getCameraBlurView();
		blurView.bringToFront();
		View takePictureView = activity
				.findViewById(R.id.camera_take_picture_view);
		takePictureView.bringToFront();
		View top_view = activity.findViewById(R.id.camera_model);
		top_view.bringToFront();
	}

	/**
	 * Reloads the shaders and ramp for the type the filter already holds, without touching the
	 * row, the label, filterType or the render request. For a type with no case, the shader
	 * strings from the previous load are passed again.
	 */
	public void setShadersByFilterType() {
		CameraGLFilter mGLFilter = manager_.getFilter();
		int value = mGLFilter.getCurrentFilterType();

		switch (value) {
		case 0:
		{

			this.mVertexShader = CryptHelper
					.loadShaderFile("Shaders/DirectDisplayShader.vsh");
			this.mFragmentShader = CryptHelper
					.loadShaderFile("Shaders/DirectDisplayShader.fsh");

			break;
		}
		case 1: {
			this.mVertexShader = CryptHelper
					.loadShaderFile("Shaders/DirectDisplayShader.vsh");
			this.mFragmentShader = CryptHelper
					.loadShaderFile("Shaders/RampShader.fsh");

			byte[] temp = CryptHelper.loadRampFileData("Shaders/pro.ramp");
			mGLFilter.loadRampFileData(temp);
			break;
		}
		case 2: {
			this.mVertexShader = CryptHelper
					.loadShaderFile("Shaders/BlackWhiteShader.vsh");
			this.mFragmentShader = CryptHelper
					.loadShaderFile("Shaders/BlackWhiteShader.fsh");
			byte[] temp = CryptHelper.loadRampFileData("Shaders/ansel.ramp");
			mGLFilter.loadRampFileData(temp);
			break;
		}
		case 3: {
			this.mVertexShader = CryptHelper
					.loadShaderFile("Shaders/DirectDisplayShader.vsh");
			this.mFragmentShader = CryptHelper
					.loadShaderFile("Shaders/RampShader.fsh");
			byte[] temp = CryptHelper.loadRampFileData("Shaders/diana.ramp");
			mGLFilter.loadRampFileData(temp);
			break;
		}

		case 4: {
			this.mVertexShader = CryptHelper
					.loadShaderFile("Shaders/DirectDisplayShader.vsh");
			this.mFragmentShader = CryptHelper
					.loadShaderFile("Shaders/RampShader.fsh");
			byte[] temp = CryptHelper.loadRampFileData("Shaders/lomo.ramp");
			mGLFilter.loadRampFileData(temp);
			break;
		}
		case 5: {
			this.mVertexShader = CryptHelper
					.loadShaderFile("Shaders/DirectDisplayShader.vsh");
			this.mFragmentShader = CryptHelper
					.loadShaderFile("Shaders/RampShader.fsh");
			byte[] temp = CryptHelper.loadRampFileData("Shaders/silver.ramp");
			mGLFilter.loadRampFileData(temp);
			break;
		}
		case 6: {
			this.mVertexShader = CryptHelper
					.loadShaderFile("Shaders/DirectDisplayShader.vsh");
			this.mFragmentShader = CryptHelper
					.loadShaderFile("Shaders/RampShader.fsh");
			byte[] temp = CryptHelper.loadRampFileData("Shaders/art.ramp");
			mGLFilter.loadRampFileData(temp);
			break;
		}
		case 7: {
			this.mVertexShader = CryptHelper
					.loadShaderFile("Shaders/DirectDisplayShader.vsh");
			this.mFragmentShader = CryptHelper
					.loadShaderFile("Shaders/RampShader.fsh");
			byte[] temp = CryptHelper.loadRampFileData("Shaders/fresh.ramp");
			mGLFilter.loadRampFileData(temp);
			break;
		}
		case 8: {
			this.mVertexShader = CryptHelper
					.loadShaderFile("Shaders/DirectDisplayShader.vsh");
			this.mFragmentShader = CryptHelper
					.loadShaderFile("Shaders/RampShader.fsh");
			byte[] temp = CryptHelper.loadRampFileData("Shaders/country.ramp");
			mGLFilter.loadRampFileData(temp);
			break;
		}

		case 9: {
			this.mVertexShader = CryptHelper
					.loadShaderFile("Shaders/DirectDisplayShader.vsh");
			this.mFragmentShader = CryptHelper
					.loadShaderFile("Shaders/RampShader.fsh");
			byte[] temp = CryptHelper.loadRampFileData("Shaders/lake.ramp");
			mGLFilter.loadRampFileData(temp);
			break;
		}
		case 10: {
			this.mVertexShader = CryptHelper
					.loadShaderFile("Shaders/DirectDisplayShader.vsh");
			this.mFragmentShader = CryptHelper
					.loadShaderFile("Shaders/EdgeDetectShader.fsh");

			break;
		}
		case 11: {
			this.mVertexShader = CryptHelper
					.loadShaderFile("Shaders/DirectDisplayShader.vsh");
			this.mFragmentShader = CryptHelper
					.loadShaderFile("Shaders/PixelateShader.fsh");

			break;
		}
		}
		// The type read from the filter is written back unchanged along with the shaders.
		mGLFilter.setShaderAndFilterType(value, mVertexShader, mFragmentShader);

	}

	public void setCurrentFilter(int value) {
		switchFliter(value);
	}

	/**
	 * Requires the blur view's parent to be a RelativeLayout, since its params are cast to
	 * RelativeLayout.LayoutParams; the view is resized and centred.
	 */
	protected void changeBlurViewSize(int width, int height) {
		RelativeLayout.LayoutParams params = null;

		CameraBlurView blurview = getCameraBlurView();

		params = (RelativeLayout.LayoutParams) blurview.getLayoutParams();
		params.width = width;
		params.height = height;
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		blurview.setLayoutParams(params);
	}

	/**
	 * Casts the Context to CameraActivity, so this and the next three getters need a manager whose
	 * Context is one.
	 */
	public CameraGLSurfaceView getGLSurfaceView() {
		return (CameraGLSurfaceView) ((CameraActivity) manager_
				.getContext()).findViewById(R.id.camera_cameraglsurfaceview);
	}

	public CameraVideoView getVideoSurfaceView() {
		return (CameraVideoView) ((CameraActivity) manager_
				.getContext()).findViewById(R.id.camera_videosurfaceview);
	}

	public SurfaceView getSurfaceView() {
		return (SurfaceView) ((CameraActivity) manager_
				.getContext()).findViewById(R.id.camera_surfaceview);
	}

	public CameraBlurView getCameraBlurView() {
		return (CameraBlurView) ((CameraActivity) manager_
				.getContext()).findViewById(R.id.camera_blurview);
	}

	/**
	 * Order matters here: initView builds the row that switchFliter indexes, and the orientation
	 * listener applies the stored angle to controls that already have drawables.
	 */
	public void initViews() {
		IxmeFenLog.i(TAG, "initViews");
		Activity mActivity = (Activity) manager_.getContext();
		initView();
		initOrientationEventListener();
		cameraGLSurfaceView_ = (GLSurfaceView) mActivity
				.findViewById(R.id.camera_cameraglsurfaceview);
		// GL errors are checked and every GL call is logged.
		cameraGLSurfaceView_.setDebugFlags(GLSurfaceView.DEBUG_CHECK_GL_ERROR
				| GLSurfaceView.DEBUG_LOG_GL_CALLS);
		// GLSurfaceView requires setEGLContextClientVersion before setRenderer; it selects an
		// OpenGL ES 2.0 context for the manager's filter.
		cameraGLSurfaceView_.setEGLContextClientVersion(2);
		cameraGLSurfaceView_.setRenderer(manager_.getFilter());
		// A media-overlay surface is layered above an ordinary SurfaceView but still below the
		// window's own views.
		cameraGLSurfaceView_.setZOrderMediaOverlay(true);

		cameraVideoView_ = (CameraVideoView) mActivity
				.findViewById(R.id.camera_videosurfaceview);
		cameraVideoView_.setCameraManager(manager_);

		cameraBlurView_ = (CameraBlurView) mActivity
				.findViewById(R.id.camera_blurview);
		cameraBlurView_.setCameraManager(manager_);

		// Runs last, so the stacking applies to views that are already configured.
		setViewOrders();
	}

	public void setViewsOnClickListeners() {

	}

	public void start() {

	}

	/**
	 * Detaches both callbacks; the matching add methods reattach them.
	 */
	public void pause() {
		removeDecodeBitmapCallback();
		removeCameraGLSurfaceViewGestureListener();
	}

	public void release() {
		// The listener is disabled first, because its callback reaches setOrientationIndicator,
		// which would dereference manager_ after it is nulled below.
		if (mOrientationEventListener != null) {
			mOrientationEventListener.disable();
			mOrientationEventListener = null;
		}
		dataSource_.release();
		dataSource_ = null;
		manager_ = null;

		mVertexShader = null;

		mFragmentShader = null;

		cameraGLSurfaceView_ = null;
	}

	/**
	 * Creates a listener that rotates the controls only when the rounded orientation changes,
	 * applies the stored angle at once, and then enables it.
	 */
	void initOrientationEventListener() {
		final Activity activity = (Activity) this.manager_.getContext();

		mOrientationEventListener = new OrientationEventListener(activity) {
			@Override
			public void onOrientationChanged(int orientation) {
				// a known orientation is shifted by 90 degrees before rounding
				int orientationNew = Common.roundOrientation(
						orientation != ORIENTATION_UNKNOWN ? orientation + 90
								: orientation);
				// The static field is updated before the rotation, so the next reading with the
				// same rounded value is ignored.
				if (mLastOrientation != orientationNew) {
					mLastOrientation = orientationNew;
					setOrientationIndicator(orientationNew);
				}
			}
		};
		// Controls are rotated to the stored angle immediately, so they are correct before the
		// first sensor callback.
		setOrientationIndicator(mLastOrientation);
		mOrientationEventListener.enable();
	}

	public static int getLayoutResID() {
		return R.layout.camera;
	}

	private String createFilePathFromUri(Uri uri) {
		String filePath = null;
		String strUri = uri.toString();
		if (strUri.startsWith("content://")) {
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			ContentResolver contentResolver = getControllerManager()
					.getContext().getContentResolver();
			Cursor cursor = contentResolver.query(uri, filePathColumn, null,
					null, null);
			if (cursor != null) {
				// getColumnIndexOrThrow throws if the column is absent, and the finally block
				// closes the cursor on that path too.
				try {
					int columnIndex = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					if (cursor.moveToFirst())
						filePath = cursor.getString(columnIndex);
				} finally {
					cursor.close();
				}
			}
		} else if (strUri.contains("/mnt")) {
			int index = strUri.indexOf("/mnt");
			filePath = strUri.substring(index);
		}
		return filePath;
	}

	/**
	 * Maps the EXIF orientation tag to 90, 180 or 270 degrees. A missing tag (-1), the normal
	 * value, flip values, or a file that cannot be read as EXIF all give 0.
	 */
	private int getExifOrientation(String filepath) {
		int degree = 0;
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(filepath);
		} catch (IOException ex) {
			IxmeFenLog.i("CameraJiaoYinActivity", "cannot read exif" + ex);
		}
		if (exif != null) {
			IxmeFenLog.i(TAG, "exif is not null");
			int orientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, -1);
			IxmeFenLog.i(TAG, "exif is not null orientation is :" + orientation);
			if (orientation != -1) {
				switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
				}
			}
		} else
			IxmeFenLog.i(TAG, "exif is null");
		return degree;
	}

	public int getLastOrientation() {
		return mLastOrientation;
	}

	public int getTakePictureOrientation() {
		return takePhotoOrientation;
	}

	public void setTakePictureOrientation(int takePhotoOrientation) {
		CameraController.takePhotoOrientation = takePhotoOrientation;
	}

	/**
	 * Chains the URI-to-path lookup and the EXIF read; an unresolvable URI yields 0 degrees.
	 */
	public int getPictureOrientation(Uri imageUri) {
		int degree = 0;
		String filePath = createFilePathFromUri(imageUri);
		if (filePath != null) {
			degree = getExifOrientation(filePath);
		}

		return degree;
	}

	/**
	 * filterIndex is the index passed to switchFliter.
	 */
	class FliterClickListener implements View.OnClickListener {

		LinearLayout view;
		int filterIndex;
		Activity localActivity;
		LinearLayout horizontallLayout;

		/**
		 * Reads manager_ at construction, so listeners can only be built while the manager is set.
		 */
		FliterClickListener(LinearLayout view, int filterIndex) {
			this.localActivity = (Activity) manager_.getContext();
			this.horizontallLayout = (LinearLayout) localActivity
					.findViewById(R.id.camera_horizontallayout);
			this.view = view;
			this.filterIndex = filterIndex;
		}

		public void onClick(View v) {

			switchFliter(filterIndex);
		}

	}

	/**
	 * Negative velocityX moves to the next filter and positive to the previous; a move past either
	 * end does nothing. From 11, a left fling gives 12, which fails the check against 12
	 * thumbnails. From 0, a right fling gives -1. A zero velocity re-applies the current filter.
	 */
	public void fling(float velocityX) {

		CameraGLFilter mGLFilter = manager_.getFilter();
		int value = mGLFilter.getCurrentFilterType();
		if (velocityX < 0.0f) {
			value = value + 1;
			// The filter count must also match the switch cases.
			if (value < fliterImageSrc.length)
				switchFliter(value);
		}

		else if (velocityX > 0.0f) {
			value = value - 1;
			if (value >= 0)
				switchFliter(value);
		} else {
			switchFliter(value);
		}

	}

	/**
	 * Taps and the listener's fling callback take no action in this class.
	 */
	@Override
	public void onSingleTapUp(MotionEvent event) {
	}

	@Override
	public void onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
	}

	/**
	 * None of the three ActivityHost accessors attaches an activity; each returns null.
	 */
	@Override
	public Activity attachActivity() {
		return null;
	}

	@Override
	public MapActivity attachMapActivity() {
		return null;
	}

	@Override
	public AMapActivity attachAMapActivity() {
		return null;
	}

	/**
	 * `error` is a string resource id, so this uses Toast's resource-id overload, shown for the
	 * long duration.
	 */
	public void ShowErrorInfo(int error) {
		Context context = this.getControllerManager().getContext();
		Toast.makeText(context, error, Toast.LENGTH_LONG).show();
	}

	public CameraControllerManager getControllerManager() {
		return manager_;
	}

	public CameraDecodeBitmap getDecodeBitmapTask() {
		return manager_.getDecodeBitmapTask();
	}

	/**
	 * Notifications from observables, including the decode task, are not handled here; every call
	 * returns false.
	 */
	@Override
	public boolean onNotify(UpdatableObservable observable,
			Object data) {
		return false;
	}

	/**
	 * A null data URI dismisses the manager's dialog and shows a failure toast; otherwise the URI
	 * is passed to the decode task.
	 */
	public void decodeReceivedImage(Intent mIntent) {
		Uri imageUri = mIntent.getData();
		if (imageUri == null) {
			getControllerManager().dismissDialog();
			ShowErrorInfo(R.string.receive_image_failed);
		} else {
			CameraDecodeBitmap decodeBitmap = getDecodeBitmapTask();
			decodeBitmap.decodeAndSacleBitmapFromURI(imageUri);
		}
	}
}

/*
 * Activity that shows an image with a resizable crop highlight and produces the cropped result.
 * onCreate reads the crop options from the intent extras and takes the source bitmap from the
 * "data" extra, or loads it through the intent's URI. It then shows the bitmap and runs
 * FaceDetectCallback behind a progress display. performCrop cuts out the highlighted rectangle,
 * optionally circular, centred into a fixed size or scaled, and either returns it at once as an
 * inline cached copy or passes it to a ResultCallback. saveResult writes the bitmap to the output
 * URI, to the wallpaper, or to a numbered file beside the source, then finishes.
 */
package com.ixmefen.widget.cropImage;

import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.Window;
import android.view.WindowManager;

import com.ixmefen.R;
import com.ixmefen.app2.CacheType;
import com.ixmefen.app2.FileCache;
import com.ixmefen.utility.Common;
import com.ixmefen.utility.IxmeFenLog;
import com.ixmefen.widget.RotateImageView;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class CropImage extends MonitoredActivity {

	private static final String TAG = "CropImage";
	/**
	 * Created along with the activity, so it posts to the activity's thread. It is used for the
	 * result runnable and both progress displays.
	 */
	final Handler mHandler = new Handler();
	/**
	 * Crop aspect ratio. A circle crop presets it to 1:1, but explicit aspectX/aspectY extras read
	 * later still override that.
	 */
	int aspectX;
	int aspectY;
	// Output image
	private int outputX;
	/**
	 * Target output size. Missing extras read as 0, which selects the plain crop at the
	 * highlight's own pixel size.
	 */
	private int outputY;
	/**
	 * Defaults to true when the "scale" extra is absent. When it is true, a full output size is
	 * reached by scaling rather than by centring.
	 */
	private boolean scale;
	private boolean scaleUpIfNeeded = true;

	/**
	 * Any non-null "circleCrop" string turns this on.
	 */
	private boolean circleCrop = false;

	/**
	 * Read from the extras only when an output URI is given.
	 */
	private Bitmap.CompressFormat outputFormat = Bitmap.CompressFormat.JPEG;

	private Uri outputUri = null;
	/**
	 * Read only when there is no output URI, so in saveResult the URI route always takes priority.
	 */
	private boolean setAsWallpaper = false;

	// Turned off when the intent sets "noFaceDetection".
	boolean faceDetection = true;
	/**
	 * While true, CropImageView uses touches to choose among highlights instead of moving or
	 * resizing one.
	 */
	boolean selectingFace;

	private ContentResolver mContentResolver;
	/**
	 * Set only when the bitmap is loaded through the intent's URI, not from the "data" extra.
	 */
	ImageItem m_image;

	/**
	 * performCrop recycles this once the crop has been drawn, so it must not be drawn again after
	 * that.
	 */
	Bitmap sourceBitmap;
	CropHighlight cropHighlight;
	CropImageView imageView;
	private ImageInfo imageInfo;
	 OrientationEventListener mOrientationEventListener;

	/**
	 * Routes the cropped bitmap by the first match: output URI, then wallpaper, otherwise a
	 * numbered JPEG beside the source plus a cached temp copy returned inline. Every route then
	 * posts a ResultRunnable and finishes the activity.
	 */
	void saveResult(Bitmap cropped)
	{
		if (outputUri != null)
		{
			OutputStream outputStream = null;
			try
			{
				outputStream = mContentResolver.openOutputStream(outputUri);
				// A null stream skips the write, yet RESULT_OK is still set below.
				if (outputStream != null)
				{
					cropped.compress(outputFormat, 75, outputStream);
				}
				Bundle extras = new Bundle();
				// The result intent's action string is the output URI.
				setResult(RESULT_OK, new Intent(outputUri.toString()).putExtras(extras));
			}
			catch (IOException ex)
			{
				Log.e("CropImage", "Cannot open file: " + outputUri, ex);
				setResult(RESULT_CANCELED);
			}
			finally
			{
				// Runs on both success and IOException; it receives null if openOutputStream
				// threw.
				ImageUtils.closeSilently(outputStream);
			}
		}
		else if (setAsWallpaper)
		{
			try
			{
				WallpaperManager.getInstance(this).setBitmap(cropped);
				setResult(RESULT_OK);
			}
			catch (IOException ex)
			{
				Log.e("CropImage", "Failed to set wallpaper.", ex);
				setResult(RESULT_CANCELED);
			}
		}
		else
		{
			Bundle extra = new Bundle();
			extra.putString("rect", cropHighlight.getCropRect().toString());

			File oldPath = new File(m_image.getDataPath());
			File directory = new File(oldPath.getParent());

			int i = 0;
			String oldName = oldPath.getName();
			// The source file name must contain a dot; otherwise lastIndexOf returns -1 and
			// substring throws.
			oldName = oldName.substring(0, oldName.lastIndexOf("."));
			int mInsertedId = i;
			// Finds the first free suffix. For example, if photo-1.jpg exists and photo-2.jpg does
			// not, the loop stops at i=2 and the copy is named photo-2.jpg. The suffix is always
			// .jpg, whatever the source extension.
			do
			{
				++i;
				mInsertedId = i;
			}
			while (new File(directory.toString() + "/" + oldName + "-" + i + ".jpg")
					.exists());
			try
			{
				int[] result = new int[1];
				ImageManager.addImage(mContentResolver, m_image.getTitle(),
						m_image.getDateTaken(), null, directory.toString(), oldName
						+ "-" + mInsertedId + ".jpg", cropped, null, result);

				Bundle b = new Bundle();
				// The "data" extra carries the string FileCache returns for the cached quality-100
				// JPEG, not the bitmap itself.
				b.putString("data",
						FileCache.saveImageToCache(CacheType.TEMP, "temp.jpg",
								cropped, Bitmap.CompressFormat.JPEG, 100));
				setResult(RESULT_OK, new Intent().setAction("inline-data").putExtras(b));
				IxmeFenLog.i("------------3333");
			}
			catch (Exception ex)
			{
				Log.e("CropImage", "store image fail, continue anyway", ex);
			}
		}

		// Posting defers ResultRunnable until after this method returns, and finish() is called
		// right after posting.
		mHandler.post(new ResultRunnable(this, cropped));
		finish();
	}

	Runnable cropTask = new CropTask(this);

	/**
	 * Set once by performCrop, which blocks any later crop. CropImageView also refuses touches
	 * once it is set.
	 */
	boolean cropped;

	final void performCrop()
	{
		// With no highlight, or after an earlier crop, this does nothing. The flag is set before
		// any work, so re-entry stops here.
		if (cropHighlight == null || cropped)return;

		cropped = true;

		Bitmap croppedImage;

		// Without both output dimensions, or with scaling on, the crop is copied at its own size
		// and resized afterwards only if a size was given.
		if (outputX == 0 || outputY == 0 || scale)
		{
			Rect r = cropHighlight.getCropRect();
			int width = r.width();
			int height = r.height();
			// RGB_565 has no alpha, so only circle crops get ARGB_8888 and can hold transparent
			// corners.
			croppedImage = Bitmap.createBitmap(width, height, circleCrop ?
					Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(croppedImage);
			Rect dstRect = new Rect(0, 0, width, height);
			canvas.drawBitmap(sourceBitmap, r, dstRect, null);
			imageView.clear();
			// The view is cleared before the source bitmap is recycled, after the bitmap's last
			// read just above.
			sourceBitmap.recycle();
			if (circleCrop)
			{
				canvas = new Canvas(croppedImage);
				Path p = new Path();
				// The circle's diameter is the crop width and it is centred. DIFFERENCE clipping
				// leaves only the area outside the circle, which CLEAR makes transparent.
				p.addCircle(width / 2F, height / 2F, width / 2F, Path.Direction.CW);
				canvas.clipPath(p, Region.Op.DIFFERENCE);
				canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
			}

			// Inside this branch the check is true only when scale is true and both output
			// dimensions are set.
			if (outputX != 0 && outputY != 0 && scale)
			{
				Matrix m = new Matrix();

				croppedImage =
					ImageUtils.transform(m, croppedImage,
							outputX, outputY, scaleUpIfNeeded, true);
			}

		}
		else
		{
			croppedImage = Bitmap.createBitmap(outputX, outputY, Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(croppedImage);
			Rect srcRect = cropHighlight.getCropRect();
			Rect dstRect = new Rect(0, 0, outputX, outputY);

			// Centres the crop on the output. For example, a 300×200 crop into 200×200 gives
			// dx=50, dy=0, trimming 50 px from each side of the source. A negative value instead
			// insets the destination, leaving an unfilled border with no scaling.
			int dx = (srcRect.width() - dstRect.width()) / 2;
			int dy = (srcRect.height() - dstRect.height()) / 2;
			srcRect.inset(Math.max(0, dx), Math.max(0, dy));
			dstRect.inset(Math.max(0, -dx), Math.max(0, -dy));

			canvas.drawBitmap(sourceBitmap, srcRect, dstRect, null);

			imageView.clear();
			sourceBitmap.recycle();
		}
		
		IxmeFenLog.i("------------11111");
		// The cropped bitmap replaces the preview, and the highlights are cleared so no frame is
		// drawn over the result.
		imageView.setBitmap(croppedImage, true);
		imageView.center(true, true);
		imageView.highlights.clear();
		
		IxmeFenLog.i("------------22222");
		Intent intent = getIntent();
		Bundle myExtras = intent.getExtras();
		// The result is returned inline when the caller passed a "data" bitmap or set
		// "return-data".
		if (myExtras != null && (myExtras.getParcelable("data") != null || myExtras.getBoolean("return-data")))
		{
			Bundle extra = new Bundle();
			extra.putString("data",
					FileCache.saveImageToCache(CacheType.TEMP, "temp.jpg",
							croppedImage, Bitmap.CompressFormat.JPEG, 100));
			setResult(RESULT_OK, new Intent().setAction("inline-data").putExtras(extra));
			IxmeFenLog.i("------------3333");
			finish();
		}
		else
		{
			int title = setAsWallpaper ? R.string.setting_wallpaper : R.string.saving_image;
			final Bitmap b = croppedImage;
			// Otherwise the save is handed to ResultCallback under a progress display whose
			// message depends on the wallpaper flag.
			ImageUtils.showProgress( this, null, getResources().getString(title),
					new ResultCallback(this, b), mHandler);
		}
	}

	/**
	 * Both indicators must exist in the layout as RotateImageView, or the cast or call fails.
	 */
	final void setOrientationIndicator(int newOrientation)
	{
		RotateImageView leftIndicator = (RotateImageView)findViewById(R.id.left_indicator);
		leftIndicator.rotateTo(newOrientation);
		RotateImageView rightIndicator = (RotateImageView)findViewById(R.id.right_indicator);
		rightIndicator.rotateTo(newOrientation);
	}

    private void startFaceDetection()
    {
    	// Skipped when the activity is already finishing, for example after onCreate called
    	// finish().
    	if (isFinishing())return;

    	imageView.setBitmap(sourceBitmap, true);

    	int title = R.string.setting_wallpaper;
    	ImageUtils.showProgress(this, null, getResources().getString(title),new com.ixmefen.widget.cropImage.FaceDetectCallback(this), mHandler);
    }

    int mLastOrientation = 0;
	void initOrientationEventListener()
	{
		// The listener stays enabled until onDestroy disables it.
		mOrientationEventListener = new com.ixmefen.widget.cropImage.OrientationListener(this,this);
		mOrientationEventListener.enable();
	}
	
	void initView()
	{
		// Both indicators start with their "off" drawables.
		RotateImageView leftIndicator = (RotateImageView)findViewById(R.id.left_indicator);
		Common.setDrawableSource(leftIndicator , getResources(),R.drawable.orientation_indicator_off);
		
		RotateImageView rightIndicator = (RotateImageView)findViewById(R.id.right_indicator);
		Common.setDrawableSource(rightIndicator , getResources(),R.drawable.orientation_indicator_off_r);
	}
    @Override
    public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);

		mContentResolver = getContentResolver();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cropimage);

		imageView = (CropImageView)findViewById(R.id.image);
		// CropImageView casts this context back to CropImage in onTouchEvent, so it has to be set
		// before any touch arrives.
		imageView.mContext = this;

		initView();
		initOrientationEventListener();
		
    	Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null)
		{
			if (extras.getString("circleCrop") != null) {
				circleCrop = true;
				aspectX = 1;
				aspectY = 1;
			}
			outputUri = (Uri) extras.getParcelable("output");
			if (outputUri != null)
			{
				String outputFormatString = extras.getString("outputFormat");
				if (outputFormatString != null)
				{
					// valueOf throws IllegalArgumentException for any name that is not a
					// CompressFormat constant.
					outputFormat = Bitmap.CompressFormat.valueOf(outputFormatString);
				}
			}
			else
			{
				setAsWallpaper = extras.getBoolean("setWallpaper");
			}
			sourceBitmap = (Bitmap) extras.getParcelable("data");
			aspectX = extras.getInt("aspectX", aspectX);
			aspectY = extras.getInt("aspectY", aspectY);
			outputX = extras.getInt("outputX");
			outputY = extras.getInt("outputY");
			scale = extras.getBoolean("scale", true);
			scaleUpIfNeeded = extras.getBoolean("scaleUpIfNeeded", true);
			// Face detection stays on unless "noFaceDetection" is present and true.
			faceDetection = extras.containsKey("noFaceDetection")
					? !extras.getBoolean("noFaceDetection") : true;
		}
		// Falls back to the intent's data URI when no bitmap came in the extras.
		if (sourceBitmap == null) {
			Uri target = intent.getData();
			imageInfo = ImageManager.queryImages(mContentResolver, target, 1);
			m_image = imageInfo.getImageForUri(target);
			if (m_image != null)
			{
				sourceBitmap = m_image.loadBitmap(true);
			}
		}

		// Image Loading failed.
		if (sourceBitmap == null)
		{
			finish();
		}
		else
		{
			// Make UI fullscreen.
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(lp);

			// Click listeners are attached only once a bitmap exists.
			findViewById(R.id.left_indicator).setOnClickListener(new RotateClickListener(this));
			findViewById(R.id.right_indicator).setOnClickListener(new CropConfirmClickListener(this));

			startFaceDetection();
		}
	}

	@Override
	protected void onDestroy()
	{
		// imageInfo stays null when the bitmap came from the extras.
		if (imageInfo != null)
		{
			imageInfo.close();
		}
		if (mOrientationEventListener != null)
		{
			mOrientationEventListener.disable();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}
}

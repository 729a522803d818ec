/*
 * Static helpers for camera and photo screens: the distance from the user's offset position to a
 * place, starting the crop and picture-pick activities, reading screen orientation and network
 * state, shrinking picture sizes, snapping sensor angles, and decoding, scaling and saving
 * bitmaps. Image data goes from a content Uri through decodeUriToBmp, is optionally scaled, and is
 * written by FileCache into its TEMP cache as "temp.jpg". The exception is saveBmpToFile, which
 * writes to a cameratest folder on external storage. The saving methods recycle the bitmap they
 * were given or decoded, so callers must not draw it afterwards. Several methods reach the app
 * context through AppComponents, which must already hold one.
 */
package com.ixmefen.utility;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images.Media;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.app2.CacheType;
import com.ixmefen.app2.FileCache;
import com.ixmefen.widget.RotateImageTextView;
import com.ixmefen.widget.RotateImageView;
import com.ixmefen.widget.cropImage.CropImage;
import com.ixmefen.widget.cropImage.ImageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import junit.framework.Assert;

public class Common {

	/**
	 * @return result , -1代表不合法
	 */
	public static int calculateDistance(Place place, GlobalLocation userLocation) {

		// Stays -1 when the user location is null, its offset coordinates fail GlobalLocation's
		// checks, or the place has no location. Otherwise it becomes the distance in meters,
		// truncated, so 1234.9 m gives 1234.
		int result = -1;
		if (userLocation != null) {
			float latitude = userLocation.getOffsetLatitude();
			float longitude = userLocation.getOffsetLongitude();

			if (GlobalLocation.checkLatitude(latitude)
					&& GlobalLocation.checkLongitude(longitude)) {
				if (place.getLocation() != null) {
					// Location.distanceBetween writes the distance into slot 0 of the array it
					// receives, so one slot is enough.
					float[] arry = new float[1];

					Location.distanceBetween(latitude, longitude, place
							.getLocation().getLatitude(), place.getLocation()
							.getLongitude(), arry);
					IxmeFenLog.i("distanceBetween result is:" + arry[0]);
					if (0 > arry[0]) {
						return result;
					} else {
						return (int) arry[0];
					}
				}
			}

		}
		return result;
	}

	public static void cropImage(Activity activity, Uri uri) {
		// Starts the CropImage activity for a square 1:1 crop scaled to 640x640, with the bitmap
		// returned in the result extras. Request code 4 lets onActivityResult tell this result
		// apart from selectPic's code 5.
		Intent intent = new Intent();
		intent.setClass(activity, CropImage.class);
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", true);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 640);
		intent.putExtra("outputY", 640);
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, 4);
	}

	public static int getAndroidSDKVersion() {
		int version = 0;
		try {
			version = Integer.valueOf(android.os.Build.VERSION.SDK_INT);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return version;
	}

	public static int getCameraCount() {
		return Camera.getNumberOfCameras();
	}

	/**
	 * True means portrait and false means landscape. For any other orientation value the code
	 * falls back on hardKeyboardHidden. A hidden keyboard (2) gives true, and everything else
	 * leaves false.
	 */
	public static boolean getScreenDisplayOrientation(Context context) {
		Resources resources = context.getResources();
		Configuration configuration = resources.getConfiguration();
		// These match the platform's Configuration.HARDKEYBOARDHIDDEN_NO and
		// HARDKEYBOARDHIDDEN_YES values.
		final int HARDKEYBOARDHIDDEN_NO = 1;
		final int HARDKEYBOARDHIDDEN_YES = 2;
		boolean screenDisplayOrientation = false;
		if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			screenDisplayOrientation = false;
		} else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
			screenDisplayOrientation = true;

		} else if (configuration.hardKeyboardHidden == HARDKEYBOARDHIDDEN_NO) {

		} else if (configuration.hardKeyboardHidden == HARDKEYBOARDHIDDEN_YES) {
			screenDisplayOrientation = true;
		}
		return screenDisplayOrientation;
	}

	/**
	 * True only when there is an active network that reports both isConnected and state CONNECTED.
	 * A missing service, no active network, or any exception gives false.
	 */
	public static boolean isConnect(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {
				NetworkInfo network = cm.getActiveNetworkInfo();
				if (network != null) {
					return network.isConnected()
							&& network.getState() == NetworkInfo.State.CONNECTED;
				}
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Shrinks size in place so it fits 1280x960 when wider than tall, or 960x1280 otherwise (a
	 * square counts as tall). Both sides are divided by the larger overshoot ratio, which keeps
	 * the aspect ratio. Example: 2560x1440 gives ratios 2560/1280=2.0 and 1440/960=1.5, so both
	 * sides are divided by 2.0 to give 1280x720.
	 */
	public static void picScale(Size size) {
		IxmeFenLog.i("Common", "111");
		IxmeFenLog.i("Common", "size.height :" + size.height + "\tsize.width :"
				+ size.width);
		// ratio
		float ratio = 1;
		int height = size.height;
		int width = size.width;
		if (size.width > size.height) {
			if (size.height > 960 || size.width > 1280) {
				if (size.height / 960.f > size.width / 1280.f) {
					ratio = size.height / 960.f;
				} else {
					ratio = size.width / 1280.f;
				}
				height = (int) (size.height / ratio);
				width = (int) (size.width / ratio);

			}
		} else {
			if (size.width > 960 || size.height > 1280) {
				if (size.width / 960.f > size.height / 1280.f) {
					ratio = size.width / 960.f;
				} else {
					ratio = size.height / 1280.f;
				}
				width = (int) (size.width / ratio);
				height = (int) (size.height / ratio);
			}
		}

		// Each side is then rounded down to an even number, even when no scaling happened, so
		// 641x481 becomes 640x480.
		if (width % 2 != 0) {
			width = width - 1;
		}
		if (height % 2 != 0) {
			height = height - 1;
		}
		size.width = width;
		size.height = height;
	}

	/**
	 * Adds 270 (the same as subtracting 90 mod 360) and snaps the result to the nearest of 0, 90,
	 * 180 or 270. -1 is first treated as 90, so it ends at 0. Examples: 100 becomes 10 and then 0;
	 * 200 becomes 110 and then 90.
	 */
	public static int roundOrientation(int orientation) {
		if (orientation == -1) {
			orientation = 90;
		}
		orientation = (orientation + 270) % 360;
		int roundOrientation;
		// Buckets are centered on each right angle with edges at 45, 135, 225 and 315. From 315
		// upward the value wraps back to 0.
		if (orientation < 45) {
			roundOrientation = 0;
		} else if (orientation < 135) {
			roundOrientation = 90;
		} else if (orientation < 225) {
			roundOrientation = 180;
		} else if (orientation < 315) {
			roundOrientation = 270;
		} else {
			roundOrientation = 0;
		}
		return roundOrientation;
	}

	/**
	 * Saves as a quality-100 JPEG named after the current time in milliseconds, then recycles the
	 * bitmap. If the stream cannot be opened, the error is only printed and the returned File may
	 * not exist. The method is synchronized on the class.
	 */
	public static synchronized File saveBmpToFile(Bitmap photoBmp) {

		Assert.assertNotNull(photoBmp);

		String temppath = Environment.getExternalStorageDirectory()
				+ "/cameratest/";
		File f = new File(temppath);
		// mkdir makes only the last folder, so the external storage root must already exist.
		if (!f.exists()) {
			f.mkdir();
		}

		File photoFile = new File(temppath, System.currentTimeMillis()
				+ ".jpg");
		FileOutputStream fos;

		try {
			fos = new FileOutputStream(photoFile);
			photoBmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (photoBmp != null && !photoBmp.isRecycled()) {
			photoBmp.recycle();
			photoBmp = null;
		}
		return photoFile;

	}

	/**
	 * Reads the bitmap from the result's "data" extra, as a crop started with return-data supplies
	 * it. The bitmap is saved as TEMP "temp.jpg" and then recycled. Returns the cached path, or
	 * null when there are no extras or no bitmap.
	 */
	public static String saveCatPicture(Intent picdata) {
		Assert.assertNotNull(picdata);
		Bundle extras = picdata.getExtras();
		String photoPath = null;
		IxmeFenLog.i("Common", "------->>>>>>setPicToView");
		if (extras != null) {
			Bitmap photoBmp = (Bitmap) extras.getParcelable("data");
			if (photoBmp == null) {
				IxmeFenLog.i("Common", "----->>>>> photo is null");
			} else {
				IxmeFenLog.i("Common", "----->>>>> photo is not null");
				String fileName = "temp.jpg";
				photoPath = FileCache.saveImageToCache(CacheType.TEMP,
						fileName, photoBmp, Bitmap.CompressFormat.JPEG, 100);
				IxmeFenLog.i("Common", "----->>>>> photo path is :" + photoPath);
				if (photoBmp != null && !photoBmp.isRecycled()) {
					photoBmp.recycle();
					photoBmp = null;
				}
			}
		}
		return photoPath;
	}

	/**
	 * Decodes the whole image in RGB_565 (2 bytes per pixel) through the app context's
	 * ContentResolver. Returns null when the Uri cannot be opened. Unlike the sampled overload,
	 * this one does not catch OutOfMemoryError.
	 */
	public static Bitmap decodeUriToBmp(Uri uri) {
		Assert.assertNotNull(uri);

		ContentResolver cr = AppComponents.getInstance().getContext()
				.getContentResolver();
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			InputStream is = cr.openInputStream(uri);
			try {
				return BitmapFactory.decodeStream(is, null, options);
			} finally {
				ImageUtils.closeSilently(is);
			}
		} catch (FileNotFoundException e) {
		}

		return null;
	}

	/**
	 * BitmapFactory shrinks each side by inSampleSize, rounded down to a power of two, and values
	 * below 1 act as 1. Returns null if the Uri cannot be opened or decoding runs out of memory.
	 */
	public static Bitmap decodeUriToBmp(Uri uri, int inSampleSize) {
		Assert.assertNotNull(uri);

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		options.inSampleSize = inSampleSize;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap bmp = null;
		ContentResolver cr = AppComponents.getInstance().getContext()
				.getContentResolver();
		try {
			InputStream is = cr.openInputStream(uri);
			try {
				bmp = BitmapFactory.decodeStream(is, null, options);
			} finally {
				ImageUtils.closeSilently(is);
			}

		} catch (FileNotFoundException e) {
		} catch (OutOfMemoryError e) {
		}

		return bmp;
	}

	/**
	 * Opens the system picker for any image type and returns the pick under request code 5.
	 */
	public static void selectPic(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		activity.startActivityForResult(intent, 5);
	}

	public static void setDrawableSource(RotateImageView view,
			Resources resource, int id) {
		view.setImageDrawable(resource.getDrawable(id));
	}

	public static void setDrawableSource(RotateImageTextView view,
			Resources resource, int id) {
		view.setImageDrawable(resource.getDrawable(id));
	}

	/**
	 * Returns the file path from Media.DATA, or null when the query yields no cursor or no row.
	 */
	public static synchronized String uriToFileString(Uri uri) {
		// Reads the first row's Media.DATA path. When that path is null, the image is decoded,
		// saved as TEMP "temp.jpg" and that cached path is returned instead.
		Assert.assertNotNull(uri);
		String url = null;
		String[] proj = { Media.DATA };
		Cursor actualimagecursor = AppComponents.getInstance().getContext()
				.getContentResolver().query(uri, proj, null, null, null);
		if (actualimagecursor != null) {
			// getColumnIndexOrThrow throws IllegalArgumentException if the provider has no DATA
			// column.
			int actual_image_column_index = actualimagecursor
					.getColumnIndexOrThrow(Media.DATA);
			if (!actualimagecursor.moveToFirst()) {
				actualimagecursor.close();
				return null;
			}
			url = actualimagecursor.getString(actual_image_column_index);
			actualimagecursor.close();
			if (url == null) {
				Bitmap temp = decodeUriToBmp(uri);
				String fileName = "temp.jpg";
				url = FileCache.saveImageToCache(CacheType.TEMP, fileName,
						temp, Bitmap.CompressFormat.JPEG, 100);
				if (temp != null && !temp.isRecycled()) {
					temp.recycle();
					temp = null;
				}

			}
			IxmeFenLog.i("Common", "uri to path is :" + url + "\t"
					+ actual_image_column_index);
		}
		return url;
	}

	/**
	 * Integer division picks the sample size, for example 1280 / 640 = 2. The bitmap is then
	 * scaled to targetSize's width and height.
	 */
	public static String zoomImage(Uri uri, Size targetSize, Size sourceSize) {
		// The sample factor is sourceSize.height / targetSize.height, so a zero target height
		// throws ArithmeticException. Returns null if decoding fails or memory runs out while
		// scaling or saving.
		Assert.assertNotNull(uri);

		IxmeFenLog.i("Common", "zoomImage come in" + targetSize.getWidth() + "\t"
				+ targetSize.getHeight());
		Bitmap fromUriBmp = Common.decodeUriToBmp(uri, sourceSize.height
				/ targetSize.height);
		String zoomImagePath = null;
		if (fromUriBmp != null) {
			try {
				Bitmap bmp = Bitmap.createScaledBitmap(fromUriBmp,
						targetSize.getWidth(), targetSize.getHeight(), true);
				String fileName = "temp.jpg";
				// createScaledBitmap can return the source itself when the size already matches.
				// The source is therefore recycled only when it is a different object; otherwise
				// the bitmap about to be saved would be freed.
				if (fromUriBmp != null && fromUriBmp != bmp
						&& !fromUriBmp.isRecycled()) {
					fromUriBmp.recycle();
					fromUriBmp = null;
				}
				zoomImagePath = FileCache.saveImageToCache(CacheType.TEMP,
						fileName, bmp, Bitmap.CompressFormat.JPEG, 100);
				if (bmp != null && !bmp.isRecycled()) {
					bmp.recycle();
					bmp = null;
				}

			} catch (OutOfMemoryError e) {
				// The decoded bitmap is freed here so a failed scale does not keep its pixels
				// alive.
				IxmeFenLog.i("OutOfMemoryError");
				e.printStackTrace();
				if (fromUriBmp != null && !fromUriBmp.isRecycled()) {
					fromUriBmp.recycle();
					fromUriBmp = null;
				}
			}
		}
		return zoomImagePath;
	}
}

package com.ixmefen.widget.cropImage;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * One picture of the gallery, as ImageInfo found it: where it is stored, its title and when it
 * was taken.
 */
class ImageItem {

	/**
	 * Longest side, in pixels, of a bitmap from loadBitmap.
	 */
	static final int MAX_SIDE = 1024;

	private final ContentResolver resolver;
	private final Uri uri;
	private final String dataPath;
	private final String title;
	private final long dateTaken;

	ImageItem(ContentResolver resolver, Uri uri, String dataPath, String title, long dateTaken) {
		this.resolver = resolver;
		this.uri = uri;
		this.dataPath = dataPath;
		this.title = title;
		this.dateTaken = dateTaken;
	}

	String getDataPath() {
		return dataPath;
	}

	String getTitle() {
		return title;
	}

	long getDateTaken() {
		return dateTaken;
	}

	/**
	 * Decodes the picture, subsampled so that neither side exceeds MAX_SIDE. With
	 * rotateAsNeeded, the EXIF orientation of the file is applied. Null when it cannot be read.
	 */
	Bitmap loadBitmap(boolean rotateAsNeeded) {
		final BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		decode(bounds);
		int sample = 1;
		while (bounds.outWidth / sample > MAX_SIDE || bounds.outHeight / sample > MAX_SIDE) {
			sample *= 2;
		}
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = decode(options);
		if (bitmap != null && rotateAsNeeded) {
			final int degrees = getExifRotation();
			if (degrees != 0) {
				final Matrix m = new Matrix();
				m.setRotate(degrees);
				final Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
						bitmap.getHeight(), m, true);
				if (rotated != bitmap) {
					bitmap.recycle();
					bitmap = rotated;
				}
			}
		}
		return bitmap;
	}

	private Bitmap decode(BitmapFactory.Options options) {
		InputStream in = null;
		try {
			in = resolver.openInputStream(uri);
			return in != null ? BitmapFactory.decodeStream(in, null, options) : null;
		} catch (IOException e) {
			return null;
		} catch (SecurityException e) {
			return null;
		} finally {
			ImageUtils.closeSilently(in);
		}
	}

	private int getExifRotation() {
		if (dataPath == null) {
			return 0;
		}
		try {
			switch (new ExifInterface(dataPath).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}
}

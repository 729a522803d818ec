package com.ixmefen.widget.cropImage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Reads pictures from and adds pictures to the media store.
 */
class ImageManager {

	/**
	 * sort value for oldest first; any other value sorts newest first.
	 */
	static final int SORT_ASCENDING = 1;

	private ImageManager() {
	}

	/**
	 * Looks up the picture at uri. A content Uri is read from the media store; a file Uri is
	 * taken as it is.
	 */
	static ImageInfo queryImages(ContentResolver resolver, Uri uri, int sort) {
		Cursor cursor = null;
		if (uri != null && ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			final String[] columns = { MediaStore.Images.Media.DATA,
					MediaStore.Images.Media.TITLE, MediaStore.Images.Media.DATE_TAKEN };
			try {
				cursor = resolver.query(uri, columns, null, null,
						MediaStore.Images.Media.DATE_TAKEN
								+ (sort == SORT_ASCENDING ? " ASC" : " DESC"));
			} catch (RuntimeException e) {
				cursor = null;
			}
		}
		return new ImageInfo(resolver, uri, cursor);
	}

	/**
	 * Writes the picture as directory/filename (jpegData when given, else source as JPEG) and
	 * adds it to the media store. degree[0], when given, is stored as its orientation. Returns
	 * the new media store Uri, or null when it could not be added.
	 */
	static Uri addImage(ContentResolver resolver, String title, long dateTaken,
			Location location, String directory, String filename, Bitmap source,
			byte[] jpegData, int[] degree) throws IOException {
		final File dir = new File(directory);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		final File file = new File(dir, filename);
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			if (jpegData != null) {
				out.write(jpegData);
			} else {
				source.compress(Bitmap.CompressFormat.JPEG, 75, out);
			}
		} finally {
			ImageUtils.closeSilently(out);
		}

		final ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, title);
		values.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
		values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		values.put(MediaStore.Images.Media.SIZE, file.length());
		if (degree != null && degree.length > 0) {
			values.put(MediaStore.Images.Media.ORIENTATION, degree[0]);
		}
		if (location != null) {
			values.put(MediaStore.Images.Media.LATITUDE, location.getLatitude());
			values.put(MediaStore.Images.Media.LONGITUDE, location.getLongitude());
		}
		return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}
}

package com.ixmefen.widget.cropImage;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * The pictures that ImageManager.queryImages found for a Uri: the media store rows of a content
 * Uri, or the file itself for a file Uri. close releases the rows.
 */
class ImageInfo {

	private final ContentResolver resolver;
	private final Uri uri;
	private Cursor cursor;

	ImageInfo(ContentResolver resolver, Uri uri, Cursor cursor) {
		this.resolver = resolver;
		this.uri = uri;
		this.cursor = cursor;
	}

	/**
	 * The picture at target, or null when target is not the Uri that was queried or holds no
	 * picture.
	 */
	ImageItem getImageForUri(Uri target) {
		if (target == null || !target.equals(uri)) {
			return null;
		}
		if (cursor != null) {
			if (!cursor.moveToFirst()) {
				return null;
			}
			final String path = getString(MediaStore.Images.Media.DATA);
			String title = getString(MediaStore.Images.Media.TITLE);
			if (title == null && path != null) {
				title = new File(path).getName();
			}
			final int dateIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
			final long dateTaken = dateIndex >= 0 && !cursor.isNull(dateIndex)
					? cursor.getLong(dateIndex) : System.currentTimeMillis();
			return new ImageItem(resolver, target, path, title, dateTaken);
		}
		if (ContentResolver.SCHEME_FILE.equals(target.getScheme()) && target.getPath() != null) {
			final File file = new File(target.getPath());
			return new ImageItem(resolver, target, file.getPath(), file.getName(),
					file.lastModified());
		}
		return null;
	}

	private String getString(String column) {
		final int index = cursor.getColumnIndex(column);
		return index >= 0 ? cursor.getString(index) : null;
	}

	void close() {
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
	}
}

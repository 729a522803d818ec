/*
 * Loads a photo from a file path into the shared bitmap cache, keyed by the path. setPath reads
 * only the image bounds to record the size. load submits a decode task to the parallel
 * "queue_global" queue and keeps the loader marked as updating while it runs; the task puts the
 * bitmap into the cache when it finishes. Callers read the result with getCachedBitmap and drop it
 * with clear.
 */
package com.ixmefen.moment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.ixmefen.api.TaskType;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.utility.Size;

public class PhotoLoader extends UpdatableObservable {

	private String path;

	private Size size;

	public PhotoLoader(final String path) {
		setPath(path);
	}

	public PhotoLoader(final String path, final Bitmap bitmap) {
		setPath(path);
		if(null != bitmap) {
			// The bitmap is cached under the given path even if setPath rejected it, so it can sit
			// under a key that getPath does not return.
			AppComponents.getInstance().getBitmapCache().put(path, bitmap);
		}
	}

	public void cacheBitmap(final Bitmap bitmap) {
		if(null != bitmap) {
			AppComponents.getInstance().getBitmapCache().put(getPath(), bitmap);
		}
	}

	public Bitmap getCachedBitmap() {
		return AppComponents.getInstance().getBitmapCache().get(getPath());
	}

	public void clear() {
		AppComponents.getInstance().getBitmapCache().remove(getPath());
	}

	public Size getSize() {
		return size;
	}

	/**
	 * Returns true without starting anything when a load is already running. Returns false for an
	 * empty path, or when the request manager refuses the task, in which case endUpdate undoes
	 * beginUpdate.
	 */
	public boolean load(final Context context) {
		if(!isUpdating()) {

			if(TextUtils.isEmpty(path)) {

				return false;

			} else {

				PhotoDecodeTask task = new PhotoDecodeTask(this, path);

				// The loader is marked as updating before submitting, so another load call in the
				// meantime does nothing.
				beginUpdate();
				if(!AppComponents.getInstance().getRequestManager()
						.submitTask(TaskType.PARALLEL_TASK, "queue_global", task)) {
					endUpdate();

					return false;
				}
			}
		}
		return true;
	}

	public String getPath() {
		return path;
	}

	public void setPath(final String path) {
		// The bounds read is skipped when the new path is the same reference as the current one or
		// an equal string.
		if((path != this.path) && ((null == path) || (!path.equals(this.path)))) {
			final BitmapFactory.Options option = new BitmapFactory.Options();
			option.inJustDecodeBounds = true;
			// With inJustDecodeBounds set, only the width and height are read and no pixels are
			// decoded.
			BitmapFactory.decodeFile(path, option);
			// A -1 dimension means the file could not be read as an image. The old path and size
			// are then kept, so a constructor given such a path leaves path null and load returns
			// false.
			if((-1 == option.outWidth) || (-1 == option.outHeight)) {

			} else {
				this.path = path;
				// An existing Size is updated in place rather than replaced, so holders of the
				// object see the new dimensions.
				if(null == this.size) {
					this.size = new Size(option.outWidth, option.outHeight);
				} else {
					this.size.width = option.outWidth;
					this.size.height = option.outHeight;
				}
			}
		}
	}

}

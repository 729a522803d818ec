/*
 * A background task that decodes the image at a path using the post-preview decoding helper. On
 * the UI thread it stores the bitmap in its loader's cache before the base listener handles the
 * result. A result that is not a Bitmap is logged and skipped, and the base handler still runs; a
 * null result is ignored by cacheBitmap.
 */
package com.ixmefen.moment;

import android.graphics.Bitmap;

import com.ixmefen.utility.ImageHelper;

class PostPhotoDecodeTask extends ProgressTaskListener {

	final PostPhotoLoader outer;

	final String path;

	PostPhotoDecodeTask(final PostPhotoLoader outer, final String path) {
		super(outer);
		this.outer = outer;
		this.path = path;
	}

	@Override
	public Object doOnBackground() {
		return ImageHelper.decodeFileForPostMomentPhotoPreview(path);
	}

	@Override
	public void doOnResultAtUIThread(final Object result) {
		try {
			this.outer.cacheBitmap((Bitmap)result);
		} catch(ClassCastException e) {
			e.printStackTrace();
		}
		super.doOnResultAtUIThread(result);
	}

}

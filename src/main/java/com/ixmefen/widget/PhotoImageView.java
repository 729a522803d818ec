package com.ixmefen.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * The photo inside a MomentPhotoView. MomentPhotoView recycles or hands on its bitmap when it
 * releases the photo, so a frame drawn before the drawable is cleared skips a recycled bitmap
 * instead of failing.
 */
public class PhotoImageView extends ImageView {

	public PhotoImageView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final Drawable drawable = getDrawable();
		if (drawable instanceof BitmapDrawable) {
			final Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			if (bitmap != null && bitmap.isRecycled()) {
				return;
			}
		}
		super.onDraw(canvas);
	}
}

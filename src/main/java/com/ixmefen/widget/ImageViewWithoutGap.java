/*
 * ImageView fixed to the MATRIX scale type that scales its bitmap to cover the whole view and
 * centers it, cropping whatever overflows. Every image or size change calls setImageMatrix, which
 * discards the matrix passed in and computes a new one from the current bitmap and view size.
 */
package com.ixmefen.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageViewWithoutGap extends ImageView {

	public ImageViewWithoutGap(Context context) {
		super(context);
		init(context);
	}

	public ImageViewWithoutGap(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ImageViewWithoutGap(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private Matrix computeMatrix(Bitmap bitmap) {
		// Stays null for a null bitmap.
		Matrix matrix = null;
		if (null != bitmap) {
			RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
			float scale;
			matrix = new Matrix();
			// A bitmap wider in aspect than the view is scaled to the view's height, otherwise to
			// its width, so both sides end up at least as large as the view. Example: a 200x100
			// bitmap in a 100x100 view has ratios 2.0 and 1.0. The scale is 100/100 = 1, the
			// scaled rect is 200x100, and the translation is (100-200)/2 = -50 horizontally and 0
			// vertically.
			if (Float.compare((float)bitmap.getWidth() / (float)bitmap.getHeight(),
					(float)getWidth() / (float)getHeight()) > 0) {
				scale = (float)getHeight() / (float)bitmap.getHeight(); 
			} else {
				scale = (float)getWidth() / (float)bitmap.getWidth();
			}
			matrix.postScale(scale, scale);
			// mapRect turns rect into the scaled size, which is then used to center the bitmap.
			matrix.mapRect(rect);
			// Center the scaled bitmap inside the view
			matrix.postTranslate((getWidth() - (rect.right - rect.left)) / 2, (getHeight() - (rect.bottom - rect.top)) / 2);		}
		return matrix;
	}
	
	private void init(Context context) {
		setScaleType(ScaleType.MATRIX);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The matrix passed in is ignored by the override, which recomputes it for the new size.
		setImageMatrix(getImageMatrix());
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		setImageMatrix(getImageMatrix());
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		setImageMatrix(getImageMatrix());
	}

	@Override
	public void setImageMatrix(Matrix matrix) {
		try {
			// A drawable that is not a BitmapDrawable prints its stack trace and leaves the matrix
			// as it was; a null drawable is skipped.
			BitmapDrawable drawable = (BitmapDrawable)getDrawable();
			if (null != drawable) {
				super.setImageMatrix(computeMatrix(drawable.getBitmap()));
			}
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		setImageMatrix(getImageMatrix());
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		// Any requested type becomes MATRIX, because ImageView applies the image matrix only in
		// that mode. This also covers a scale type set from XML during construction.
		super.setScaleType(ScaleType.MATRIX);
	}
}

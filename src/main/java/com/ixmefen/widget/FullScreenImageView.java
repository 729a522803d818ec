/*
 * Zoomable image view for full-screen display. A one-pointer single tap performs a click, and a
 * long press saves the shown bitmap through SaveMediaHelper. showBitmap chooses between recycling
 * a bitmap at once and recycling it when the view detaches.
 */
package com.ixmefen.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixmefen.utility.SaveMediaHelper;

public class FullScreenImageView extends MultiTouchImageView {

	private boolean recycleOnDetach = false;
	
	public FullScreenImageView(Context context) {
		super(context);
	}

	public FullScreenImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FullScreenImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public boolean onSingleTapHandled(MotionEvent event) {
		// Both paths return true, so the tap is reported as handled even with several pointers;
		// only the click is skipped.
		if (1 >= event.getPointerCount()) {
			this.performClick();
			return true;
		}
		return true;
	}
	
	public void showBitmap(Bitmap bitmap) {
		// A bitmap that this visible view is showing is still needed for drawing, so its recycling
		// waits for onDetachedFromWindow. Any other bitmap is recycled immediately.
		if (getVisibility() == View.VISIBLE && getBitmap() == bitmap) {
			// Recycle on detach
			recycleOnDetach = true;
		} else {
			// No View used, direct recycle
			bitmap.recycle();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (recycleOnDetach) {
			Bitmap bitmap = getBitmap();
			if (null != bitmap) {
				bitmap.recycle();
				// Clearing the image stops the view from referencing the recycled bitmap.
				setImageBitmap(null);
			}
		}
	}

	@Override
	public void onLongPress(MotionEvent e) {
		super.onLongPress(e);
		Bitmap bitmap = getBitmap();
		if (null != bitmap) {
			SaveMediaHelper.savePhoto(getContext(), bitmap);
		}
	}
}

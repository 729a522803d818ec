/*
 * Turns the drawable smoothly to any angle passed to rotateTo, taking the shorter way at 180
 * degrees per second, with optional black text drawn in the same rotated frame. rotateTo stores
 * the start and target angles and the start and end times. Each onDraw computes the current angle
 * from the clock and calls invalidate until the end time is reached, then snaps to the target.
 */
package com.ixmefen.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.ixmefen.utility.IxmeFenLog;

public class RotateImageView extends ImageView {

	/**
	 * Angle shown now, kept within [0, 359]; it equals mTargetDegree once the animation has
	 * finished.
	 */
	private int mCurrentDegree = 0;
	private int mStartDegree = 0;
	private int mTargetDegree = 0;
	private boolean mClockwise = false;
	private long mAnimationStartTime = 0;
	private long mAnimationEndTime = 0;
	private String mText;
	private static final int HALF_TURN_DEGREES = 0xb4; // 180 degrees, just a
														// half turn

	public RotateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	/**
	 * Normalises into [0, 359] and ignores a repeat of the current target. For example, a turn
	 * from 350 to 10 gives diff -340 + 360 = 20, which is clockwise and lasts 20 * 1000 / 180 =
	 * 111 ms in integer math.
	 */
	public void rotateTo(int degree) {
		degree = (degree >= 0) ? (degree % 360) : (degree % 360 + 360);
		if (degree == mTargetDegree)
			return;
		mTargetDegree = degree;
		mStartDegree = mCurrentDegree;
		mAnimationStartTime = AnimationUtils.currentAnimationTimeMillis();

		int diff = mTargetDegree - mCurrentDegree;
		diff = (diff >= 0) ? diff : (diff + 360); // make it in range [0, 359]

		mClockwise = (diff <= HALF_TURN_DEGREES); // Make it in range [-179,
													// 180]
		diff = mClockwise ? diff : (diff - 360);
		// animation lasts 1 second for a half-circle rotation
		mAnimationEndTime = mAnimationStartTime
				+ ((Math.abs(diff) * 1000) / HALF_TURN_DEGREES);
		requestLayout();
		invalidate();
	}

	
	@Override
	protected void onDraw(Canvas canvas) {
		final Drawable drawable = getDrawable();
		if (drawable != null) {
			Rect bounds = drawable.getBounds();
			final int imageWidth = bounds.right - bounds.left;
			final int imageHeight = bounds.bottom - bounds.top;
			if (imageWidth == 0 || imageHeight == 0) {
				return;
			}

			// Find the current rotation degree
			if (mCurrentDegree != mTargetDegree) {
				// The angle advances 180 degrees per 1000 ms since the start, in the stored
				// direction, and wraps into [0, 359]. For example, 500 ms clockwise from 300 gives
				// 300 + 90 = 390, which becomes 30.
				final long time = AnimationUtils.currentAnimationTimeMillis();
				if (time < mAnimationEndTime) {
					int deltaTime = (int) (time - mAnimationStartTime);
					int degrees = mStartDegree + ((mClockwise) ? deltaTime
							: -deltaTime) * HALF_TURN_DEGREES / 1000;
					degrees = degrees >= 0 ? (degrees % 360)
							: (degrees % 360 + 360);
					mCurrentDegree = degrees;
					invalidate();
				} else
					mCurrentDegree = mTargetDegree;
			}

			final int left = getPaddingLeft();
			final int top = getPaddingTop();
			final int right = getPaddingRight();
			final int bottom = getPaddingBottom();
			int width = getWidth() - left - right;
			int height = getHeight() - top - bottom;

			int saveCount = canvas.getSaveCount();

			// Moves the origin to the centre of the padded area, rotates by the negated current
			// angle, then shifts back by half the image size. This keeps the drawable's centre on
			// the view's centre at any angle.
			canvas.translate(left + width / 2, top + height / 2);
			canvas.rotate(-mCurrentDegree);
			canvas.translate(-imageWidth / 2, -imageHeight / 2);
			drawable.draw(canvas);
			if(mText != null) {
			Paint paint = new Paint();
			paint.setColor(Color.BLACK);
			paint.setTextSize(20);
			// The text sits at one fifth of the padded width and height, measured in the rotated
			// and shifted frame, at a fixed text size of 20.
			canvas.drawText(mText,left + width/5, top + height /5, paint);
			}
			canvas.restoreToCount(saveCount);
		}
	}

	void print(String str) {
		IxmeFenLog.i("RotateImageView", str);
	}

	public void setText(String text) {
		mText = text;
		invalidate();
	}

}

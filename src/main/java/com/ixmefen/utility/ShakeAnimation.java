/*
 * Translation animation with two modes. In arc mode, x moves linearly from mFromX to mToX while y
 * follows the upper half of an ellipse. The ellipse's horizontal radius is half the x span and its
 * vertical radius comes from the third constructor argument. In hand-driven mode only x moves,
 * along parameterA * (t*t - t) * (t - mLastRadix), which is zero at t = 0, mLastRadix and 1. Every
 * type is ABSOLUTE, so initialize turns the data into pixels unchanged. initialize must run before
 * any frame, because it sets those values and parameterA.
 */
package com.ixmefen.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ShakeAnimation extends Animation {

	private int mFromXType = Animation.ABSOLUTE;
	private int mToXType = Animation.ABSOLUTE;
	private int mFromYType = Animation.ABSOLUTE;

	private int mFromXData = 0;
	private int mToXData = 0;

	private float mFromX; // derived from mFromXData and resolved width
	private float mToX; // derived from mToXData and resolved width

	private int mFhortRaduis = 0;

	private float LongRaduis = 0f;
	private float shortRaduis = 0f;
	private boolean isHandMove = false;
	private float mLastRadix = 0.8f;
	private float mTopRadix=0.8f;

	/** Factor a of a * (t * t - t) * (t - lastRadix) */
	private float parameterA = 0f;

	public ShakeAnimation(
			int fromXData,
			int toXData,
			int hortRaduis
			) {
		this.mFromXData = fromXData;
		this.mToXData = toXData;
		this.mFhortRaduis = hortRaduis;
	}

	/**
	 * Hand-driven form: peakOffset is the peak offset and lastRadix is the third point where the
	 * curve returns to zero.
	 */
	public ShakeAnimation(
			int peakOffset,
			float lastRadix
			) {
		this.mToXData = peakOffset;
		this.isHandMove = true;
		this.mLastRadix = lastRadix;
	}


	public ShakeAnimation(
			Context context,
			AttributeSet attrs
			) {
		super(context, attrs);
	}

	@Override
	protected void applyTransformation(
			float interpolatedTime,
			Transformation t
			) {
		if (!isHandMove) {
			float dx = mFromX + ((mToX - mFromX) * interpolatedTime);

			// Shifting by mFromX + LongRaduis centres x on the ellipse. At the start x is
			// -LongRaduis, so y is 0; halfway x is 0, so y is -shortRaduis, the top of the arc.
			float dy = calcY(dx - mFromX - LongRaduis);
			t.getMatrix().setTranslate(dx, dy);
		} else {
			float x = calcX(interpolatedTime);

			t.getMatrix().setTranslate(x, 0f);
		}
	}

	public float calcX(
			float t
			) {
		return parameterA * (t * t - t) * (t - mLastRadix);
	}

	public float calcY(
			float x
			) {
		return (float) -(Math.sqrt(1 - (x * x) / (LongRaduis * LongRaduis)) * shortRaduis);
	}

	public float getConstantValue(
			float x
			) {
		// Divides by the cubic's value at mTopRadix without the factor a, so calcX(mTopRadix)
		// returns x. With mTopRadix 0.8 and lastRadix 0.5, that value is (0.64 - 0.8) * 0.3 =
		// -0.048.
		x = x / ((mTopRadix * mTopRadix - mTopRadix) * (mTopRadix-mLastRadix));
		return x;
	}

	@Override
	public void initialize(
			int width,
			int height,
			int parentWidth,
			int parentHeight
			) {
		super.initialize(width, height, parentWidth, parentHeight);
		mFromX = resolveSize(mFromXType, mFromXData, width, parentWidth);
		mToX = resolveSize(mToXType, mToXData, width, parentWidth);
		LongRaduis = resolveSize(mFromXType, (mToXData - mFromXData) / 2f, width, parentWidth);
		shortRaduis = resolveSize(mFromYType, mFhortRaduis, height, parentHeight);
		parameterA = getConstantValue(mToX);
	}

}

package com.ixmefen.utility;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.xd.jiaoyin.R;

/**
 * Moves a view horizontally from fromXDelta to toXDelta while it follows a circular arc of radius
 * radii. The top of the arc lies at the left end of the move and the view keeps its own height at
 * x delta 0, so a view laid out with bottomMargin -calcY(leftMargin, radii) runs along the same
 * arc. setReverse(true) bends the arc the other way.
 */
public class CurveAnimation extends Animation {

	private float fromXDelta_;

	private float toXDelta_;

	private int radii_;

	private boolean reverse_ = false;

	public CurveAnimation(float fromXDelta, float toXDelta, int radii) {
		fromXDelta_ = fromXDelta;
		toXDelta_ = toXDelta;
		radii_ = radii;
	}

	/**
	 * Reads fromXDelta, toXDelta and radii from the CurveAnimation attributes.
	 */
	public CurveAnimation(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CurveAnimation);
		fromXDelta_ = a.getFloat(R.styleable.CurveAnimation_fromXDelta, 0f);
		toXDelta_ = a.getFloat(R.styleable.CurveAnimation_toXDelta, 0f);
		radii_ = a.getDimensionPixelSize(R.styleable.CurveAnimation_radii, 0);
		a.recycle();
	}

	public void setReverse(boolean reverse) {
		reverse_ = reverse;
	}

	/**
	 * Drop of the arc below its top at horizontal distance x from the top. For example radius 100
	 * and x 60 give 100 - 80 = 20. Past the radius the drop is the radius itself.
	 */
	public static float calcY(float x, int radii) {
		if (Math.abs(x) >= radii) {
			return radii;
		}
		return (float) (radii - Math.sqrt((double) radii * radii - (double) x * x));
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		float dx = fromXDelta_ + (toXDelta_ - fromXDelta_) * interpolatedTime;
		float top = Math.min(fromXDelta_, toXDelta_);
		float dy = calcY(dx - top, radii_) - calcY(-top, radii_);
		if (reverse_) {
			dy = -dy;
		}
		t.getMatrix().setTranslate(dx, dy);
	}
}

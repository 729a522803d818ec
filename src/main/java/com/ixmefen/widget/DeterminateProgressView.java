/*
 * Draws a circular progress ring over an image. onDraw strokes a full track circle, then a
 * progress arc starting at the top, and only then lets ImageView draw its own content over both.
 * Colours and stroke width come from the CustomView XML attributes or from the setters. Of all the
 * members, only setProgress calls invalidate.
 */
package com.ixmefen.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.xd.jiaoyin.R;

public class DeterminateProgressView extends ImageView {
	/**
	 * Both colours default to fully transparent, so no ring is visible until a colour is set.
	 */
	private int trackColor = 0x00000000;
	private int progressColor = 0x00000000;
	private int strokeWidth = DEFAULT_STROKE_WIDTH;
	private float progress = 0;
	
	public static final int DEFAULT_STROKE_WIDTH = 3;
	
	public DeterminateProgressView(Context context) {
		super(context);
	}

	public DeterminateProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		loadAttributes(context, attrs);
	}

	public DeterminateProgressView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		
		loadAttributes(context, attrs);
	}
	
	private void loadAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomView);
		
		setTrackColor(a.getColor(R.styleable.CustomView_trackColor, 0x00000000));
		setProgressColor(a.getColor(R.styleable.CustomView_progressColor, 0x00000000));
		setStrokeWidth(a.getDimensionPixelSize(R.styleable.CustomView_strokeWidth, DEFAULT_STROKE_WIDTH));
		
		a.recycle();
	}
	
	public void setTrackColor(int trackColor) {
		this.trackColor = trackColor;
	}
	
	public void setProgressColor(int progressColor) {
		this.progressColor = progressColor;
	}
	
	public void setStrokeWidth(int strokeWidth) {
		this.strokeWidth = strokeWidth;
	}

	/**
	 * Accepts only values from 0 to 1 inclusive; anything else returns false and keeps the old
	 * value. NaN fails the upper check because Float.compare orders it above 1.
	 */
	public boolean setProgress(float progress) {
		if ((Float.compare(0, progress) <= 0) && (Float.compare(1, progress) >= 0)) {
			this.progress = progress;
			invalidate();
			return true;
		}
		
		return false;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Insets the arc box by the stroke width on every side so the stroke stays inside the
		// view; a 100x100 view with width 3 gives (3, 3, 97, 97).
		RectF arcRect = new RectF(strokeWidth, strokeWidth, getWidth() - strokeWidth, getHeight() - strokeWidth);
		
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		
		paint.setColor(trackColor);
		canvas.drawArc(arcRect, 0, 360, false, paint);
		
		paint.setColor(progressColor);
		// Angle 270 is twelve o'clock and the sweep runs clockwise, so progress 0.25 sweeps 90
		// degrees, from the top to three o'clock.
		canvas.drawArc(arcRect, 270, 360 * progress, false, paint);
		
		super.onDraw(canvas);
	}

}

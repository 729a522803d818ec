/*
 * Draws the drawable turned to one of four right-angle orientations and writes a text string over
 * it, sizing the view around the text's measured width. rotateTo normalises the wanted angle,
 * records the animation's start and end times, and asks for layout and a redraw. onMeasure picks
 * width and height from the target angle. onDraw steps mCurrentDegree toward the target while time
 * remains, but turns the canvas by mTargetDegree around a pivot chosen per angle, then draws the
 * drawable and black text. The padding, heights and pivot are pixel sizes read from dimension
 * resources in the constructor.
 */
package com.ixmefen.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.ixmefen.utility.IxmeFenLog;
import com.xd.jiaoyin.R;

public class RotateImageTextView extends ImageView {
	
	private Context mContext;
	
	/**
	 * Angle reached so far by the animation, kept within [0, 359]; onDraw moves it toward
	 * mTargetDegree.
	 */
	private int mCurrentDegree = 0;
	private int mStartDegree = 0;
	private int mTargetDegree = 0;
	/**
	 * True when the shorter way from start to target is a positive turn; a difference of exactly
	 * 180 counts as clockwise.
	 */
	private boolean mClockwise = false;
	/**
	 * Both times are in AnimationUtils milliseconds; onDraw compares the clock against
	 * mAnimationEndTime to decide whether to keep stepping.
	 */
	private long mAnimationStartTime = 0;
	private long mAnimationEndTime = 0;
	private String mText;
	private static final int HALF_TURN_DEGREES = 0xb4; // 180 degrees, just a
														// half turn
	private int mRotateX = 70;
	private int mRotateY = 70;
	private int mTextX = 20;
	private int mTextY = 25;
	/**
	 * Added to the text width to give the view's height when the target is 90; mHeight270 does the
	 * same for 270. The constructor replaces both defaults with resource values.
	 */
	private int mHeight90 = 100;
	private int mHeight270 = 80;
	/**
	 * Added to the text width to give the view's width at other angles and the drawable's width in
	 * onDraw.
	 */
	private int mTextPadding = 0;
	private int mImagePadding = 10;

	/**
	 * Each field gets its pixel size from a dimension resource, and one value serves as both the X
	 * and Y of the 90-degree pivot.
	 */
	public RotateImageTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mTextPadding = mContext.getResources().getDimensionPixelSize(R.dimen.pro_rotate_number_textwidth);
		mHeight270 = mContext.getResources().getDimensionPixelSize(R.dimen.pro_rotate_number_height270);
		mHeight90 = mContext.getResources().getDimensionPixelSize(R.dimen.pro_rotate_number_height90);
		mRotateX = mRotateY = mContext.getResources().getDimensionPixelSize(R.dimen.pro_rotate_number_centerxy);
		mImagePadding = mContext.getResources().getDimensionPixelSize(R.dimen.pro_image_number_textpadding);

	}

	/**
	 * Normalises degree into [0, 359], so -90 becomes -90 % 360 + 360 = 270, and returns at once
	 * if that equals the current target. Otherwise it starts a new animation from mCurrentDegree
	 * the shorter way round. For example, going from 0 to 270 gives diff 270, which is over 180,
	 * so the turn is counter-clockwise with diff -90 and lasts 90 * 1000 / 180 = 500 ms.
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
		// requestLayout is needed because onMeasure chooses the width and height from
		// mTargetDegree.
		requestLayout();
		invalidate();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The size changes only when there is both text and a drawable; otherwise ImageView's own
		// measurement stands.
		if(mText != null && getDrawable() != null) {
			TextPaint tx= new TextPaint();
			tx.setTextSize(mContext.getResources().getDimension(R.dimen.pro_rotate_number_textsize));
			Rect r = new Rect();
			tx.getTextBounds(mText, 0, mText.length(), r);
			float w = r.width();
			Drawable drawable = getDrawable(); 
			print("mText width is:" + w + "\t" + drawable.getBounds().bottom);
			// At 90 or 270 the view is tall: its width is the drawable's bottom edge and its
			// height is the text width plus mHeight90 or mHeight270. For example, text 40 px wide
			// at 90 with mHeight90 of 100 gives a height of 140. Any other angle lays the view
			// wide: text width plus mTextPadding, by the drawable's bottom edge.
			switch (mTargetDegree) {
			case 90: 		
			setMeasuredDimension(drawable.getBounds().bottom,  (int)w + mHeight90);
			break;
			case 270: 
			setMeasuredDimension(drawable.getBounds().bottom, (int)w + mHeight270);
			break;
			default:
			setMeasuredDimension((int)w + mTextPadding, drawable.getBounds().bottom);
			break;
			}
		
		}
	}

	
	@Override
	protected void onDraw(Canvas canvas) {
		print("onDraw come in--");
		final Drawable drawable = getDrawable();
		if (drawable != null) {
			
			if(mText != null) {
				TextPaint tx= new TextPaint();
				tx.setTextSize(mContext.getResources().getDimension(R.dimen.pro_rotate_number_textsize));
				Rect r = new Rect();
				tx.getTextBounds(mText, 0, mText.length(), r);
				float temp = r.width();
				print("mText width is:" + temp);
				// The drawable is stretched to the text width plus mTextPadding, keeping its
				// bottom edge, so the image behind the text grows with the string.
				drawable.setBounds(0, 0, (int)temp + mTextPadding, drawable.getBounds().bottom);
				requestLayout();
			}

			Rect bounds = drawable.getBounds();
			final int imageWidth = bounds.right - bounds.left;
			final int imageHeight = bounds.bottom - bounds.top;
			// Empty bounds leave nothing to draw, so the method returns before touching the
			// canvas.
			if (imageWidth == 0 || imageHeight == 0) {
				return;
			}

			// Find the current rotation degree
			if (mCurrentDegree != mTargetDegree) {
				// While the end time is still ahead, the angle moves 180 degrees per second from
				// mStartDegree in the chosen direction. For example, 250 ms into a
				// counter-clockwise turn from 0 gives 0 - 250 * 180 / 1000 = -45, which wraps to
				// 315. invalidate schedules the next frame, and once time runs out the angle snaps
				// to the target.
				final long time = AnimationUtils.currentAnimationTimeMillis();
				if (time < mAnimationEndTime) {
					int deltaTime = (int) (time - mAnimationStartTime);
					int degrees = mStartDegree + ((mClockwise) ? deltaTime
							: -deltaTime) * HALF_TURN_DEGREES / 1000;
					degrees = degrees >= 0 ? (degrees % 360)
							: (degrees % 360 + 360);
					mCurrentDegree = degrees;
					invalidate();
					print("mCurrentDegree != mTargetDegree" + time);
				} else
					mCurrentDegree = mTargetDegree;
			}
			print("mCurrentDegree == mTargetDegree" + AnimationUtils.currentAnimationTimeMillis());
			final int left = getPaddingLeft();
			final int top = getPaddingTop();
			final int right = getPaddingRight();
			final int bottom = getPaddingBottom();
			int width = getWidth() - left - right;
			int height = getHeight() - top - bottom;

			int saveCount = canvas.getSaveCount();

			// The canvas turns by the negated target angle, not the animated mCurrentDegree,
			// around a pivot that differs per angle. The pivot is bottom centre raised by
			// mImagePadding at 0, the resource pivot at 90, the image centre at 180, and half the
			// image height on both axes at 270. Any other angle draws unrotated.
			switch (mTargetDegree) {
			case 0: {
				canvas.rotate(-mTargetDegree, imageWidth / 2,imageHeight - mImagePadding);				
				break;
			}
			case 90: {
				print("------->>>>> mTargetDegree Width is: " + imageWidth + " h is :" + imageHeight);
				canvas.rotate(-mTargetDegree, mRotateX, mRotateY);
				break;
			}
			case 180: {
				canvas.rotate(-mTargetDegree, imageWidth / 2, imageHeight / 2);
				break;
			}
			case 270: {
				print("------->>>>> mTargetDegree Width is: " + imageWidth + " h is :" + imageHeight);				
				canvas.rotate(-mTargetDegree, imageHeight / 2, imageHeight / 2);
				break;
			}
			}

			drawable.draw(canvas);
			if (mText != null) {
				Paint paint = new Paint();
				paint.setColor(Color.BLACK);
				paint.setTextSize(mContext.getResources().getDimension(R.dimen.pro_rotate_number_textsize));
			    float x = mContext.getResources().getDimension(R.dimen.pro_rotate_number_textx);
			    // The text uses a resource x offset and a baseline at half the image height plus
			    // mImagePadding, in the same rotated frame as the drawable.
			    canvas.drawText(mText,x, imageHeight / 2 + mImagePadding, paint);  
				}
			canvas.restoreToCount(saveCount);
		}
	}

	/**
	 * Logs through IxmeFenLog at info level under the tag "RotateImageView".
	 */
	void print(String str) {
		IxmeFenLog.i("RotateImageView", str);
	}

	/**
	 * Only invalidates; the new text width reaches the drawable bounds in onDraw, and that step
	 * requests layout again.
	 */
	public void setText(String text) {
		mText = text;
		invalidate();
	}

}

/*
 * Inflates a layout with four icons and runs two kinds of ShakeAnimation on them. A one-second
 * slide moves the top and bottom icons by opposite distances. An 800 ms shake has the left and top
 * icons share one animation and the right and bottom icons share a mirrored one. initView
 * registers a ShakePreDrawListener on the top icon's ViewTreeObserver, and detachPreDrawListener
 * removes it only once attachCount is nonzero; startShakeAnimation detaches it before shaking.
 */
package com.ixmefen.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixmefen.utility.ShakeAnimation;
import com.xd.jiaoyin.R;

public class ShakeAddView extends LinearLayout{

	private View rootView;
	
	private ImageView iconLeft;
	private ImageView iconRight;
	
	ImageView iconTop;
	private ImageView iconBottom;
	
	private ShakeAnimation leftSlide;
	private ShakeAnimation rightSlide;
	private ShakeAnimationListener animationListener;
	
	private ShakeAnimation leftShake;
	private ShakeAnimation rightShake;
	ViewTreeObserver treeObserver;
	
	ShakePreDrawListener preDrawListener;
	
	Context context;
	
	int shakeState = 0;
	int attachCount = 0;
	/**
	 * Slide distance, passed unchanged to ShakeAnimation, unlike the shake and slide offsets that
	 * go through dipToPx.
	 */
	int shakeDistance = 190;
	
	boolean shaking = false;

	public ShakeAddView(Context context,AttributeSet attrs) {
		super(context,attrs);
		initView(context);
	}
	public ShakeAddView(Context context) {
		super(context);
		initView(context);
	}
	
	public ShakeAddView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	/**
	 * Rounds to the nearest pixel: 25 dip at density 1.5 gives 37.5 + 0.5, truncated to 38.
	 */
	public static int dipToPx(Context context, float dip) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return  (int) (dip * scale + 0.5f);
	}
	
	public void initView(Context context){
		this.context = context;
		// Inflating with this view as root attaches the layout and returns this view, so the
		// lookups below search the inflated children.
		rootView = (LayoutInflater.from(context).inflate(R.layout.shake_add_view, this));
		iconLeft = (ImageView) rootView.findViewById(R.id.iconLeft);
		iconRight = (ImageView) rootView.findViewById(R.id.iconRight);
		iconTop = (ImageView) rootView.findViewById(R.id.iconTop);
		iconBottom = (ImageView) rootView.findViewById(R.id.iconBottom);
		
		animationListener = new ShakeAnimationListener(this);
		treeObserver = iconTop.getViewTreeObserver();
		preDrawListener = new ShakePreDrawListener(this);
		treeObserver.addOnPreDrawListener(preDrawListener);
		
		// attachCount is still 0 at this point, so this call leaves the listener registered.
		detachPreDrawListener();
	}
	
	public void startSlideAnimation(){
		rightSlide = new ShakeAnimation(0,shakeDistance,dipToPx(context,60));
		rightSlide.setDuration(1000);
		rightSlide.setFillAfter(true);
		rightSlide.setFillBefore(true);
		// A separate listener with paused set is attached only to the top icon's slide; the bottom
		// slide has no listener.
		ShakeAnimationListener tmpListener = new ShakeAnimationListener(this);
		tmpListener.paused = true;
		rightSlide.setAnimationListener(tmpListener);
		iconTop.startAnimation(rightSlide);
		
		leftSlide = new ShakeAnimation(0,-shakeDistance,dipToPx(context,60));
		leftSlide.setDuration(1000);
		leftSlide.setFillAfter(true);
		leftSlide.setFillBefore(true);
		iconBottom.startAnimation(leftSlide);
		
	}
	public void startShakeAnimation(){
		detachPreDrawListener();
		rightShake = new ShakeAnimation(dipToPx(context,25),0.5f);
		rightShake.setDuration(800);
		rightShake.setFillAfter(true);
		rightShake.setFillBefore(true);
		rightShake.setAnimationListener(animationListener);
		iconLeft.startAnimation(rightShake);
		// One Animation instance drives both views, so they move in step and report through a
		// single listener.
		iconTop.startAnimation(rightShake);
		
		leftShake = new ShakeAnimation(-dipToPx(context,25),0.5f);
		leftShake.setDuration(800);
		leftShake.setFillAfter(true);
		leftShake.setFillBefore(true);
		leftShake.setAnimationListener(animationListener);
		iconRight.startAnimation(leftShake);
		iconBottom.startAnimation(leftShake);
	}
	
	public void detachPreDrawListener() {
		if (attachCount != 0) {
			// Removing a listener from a dead ViewTreeObserver throws IllegalStateException, so a
			// dead one is replaced by the view's current observer first.
			if (!treeObserver.isAlive()) {
				treeObserver = iconTop.getViewTreeObserver();
			}
			treeObserver.removeOnPreDrawListener(preDrawListener);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
}

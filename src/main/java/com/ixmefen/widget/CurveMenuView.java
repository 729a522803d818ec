/*
 * Overlay menu of four items set along a curve. init places each item by setting its bottom margin
 * from its left margin through CurveAnimation.calcY. show makes the view visible, animates every
 * item in, and fades in their dots and the overlay, and hide runs the reverse. All animations last
 * ANIMATION_DURATION, and only the overlay fade-out has a listener, whose end sets the view GONE.
 */
package com.ixmefen.widget;

import com.xd.jiaoyin.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.ixmefen.utility.CurveAnimation;

public class CurveMenuView extends RelativeLayout 
		implements Animation.AnimationListener {
	/**
	 * Shared length in ms, so items, dots and overlay start and finish together.
	 */
	public static final int ANIMATION_DURATION = 300;
	
	public CurveMenuView(Context context){
		super(context);
		init(context);
	}
	
	public CurveMenuView(Context context, AttributeSet attr){
		super(context, attr);
		init(context);
	}
	
	public CurveMenuView(Context context, AttributeSet attr, int a){
		super(context, attr, a);
		init(context);
	}
	
	/**
	 * The item's params must be margin params. The bottom margin is the negated calcY of its left
	 * margin against the baseline dimension, so each item's height depends on its horizontal
	 * place.
	 */
	private void setInitialCurve(int id){
		View curveView = findViewById(id);
		ViewGroup.MarginLayoutParams p = null;
		int baseline = getResources().getDimensionPixelSize(R.dimen.widget_curveline_margin_bottom);
		int x;
		int y;
		p = (ViewGroup.MarginLayoutParams) curveView.getLayoutParams();
		x = p.leftMargin;
		y = -(int)CurveAnimation.calcY(x, baseline);
		p.bottomMargin = y;
		curveView.setLayoutParams(p);
	}
	
	private void showItem(int id){
		View curveView = findViewById(id);
		int baseline = getResources().getDimensionPixelSize(R.dimen.widget_curveline_margin_bottom);
		MarginLayoutParams p = (MarginLayoutParams) curveView.getLayoutParams();
		float x = p.leftMargin;
		// Starts the item offset left by its own left margin and ends at offset 0, using the same
		// baseline that setInitialCurve used.
		CurveAnimation trans = new CurveAnimation(-x, 0f, baseline);
		trans.setDuration(ANIMATION_DURATION);
		curveView.startAnimation(trans);
		View button = curveView.findViewById(R.id.widget_dot);
		AlphaAnimation inAlpha = new AlphaAnimation(0, 1f);
		inAlpha.setDuration(ANIMATION_DURATION);
		button.startAnimation(inAlpha);
	}
	
	private void hideItem(int id){
		View curveView = findViewById(id);
		int baseline = getResources().getDimensionPixelSize(R.dimen.widget_curveline_margin_bottom);
		MarginLayoutParams p = (MarginLayoutParams) curveView.getLayoutParams();
		float x = p.leftMargin;
		CurveAnimation trans = new CurveAnimation(0f, -x, baseline);
		trans.setDuration(ANIMATION_DURATION);
		// Fill-after keeps items at their start offset and dots transparent after the hide, until
		// the view goes GONE.
		trans.setFillEnabled(true);
		trans.setFillAfter(true);
		curveView.startAnimation(trans);
		View button = curveView.findViewById(R.id.widget_dot);
		AlphaAnimation inAlpha = new AlphaAnimation(1f, 0f);
		inAlpha.setDuration(ANIMATION_DURATION);
		inAlpha.setFillEnabled(true);
		inAlpha.setFillAfter(true);
		button.startAnimation(inAlpha);
	}
	
	private void showOverlay(){
		View overlay = findViewById(R.id.widget_overlay);
		AlphaAnimation trans = new AlphaAnimation(0, 1f);
		trans.setDuration(ANIMATION_DURATION);
		overlay.startAnimation(trans);
	}
	
	private void hideOverlay(){
		View overlay = findViewById(R.id.widget_overlay);
		AlphaAnimation trans = new AlphaAnimation(1f, 0);
		trans.setDuration(ANIMATION_DURATION);
		trans.setFillEnabled(true);
		trans.setFillAfter(true);
		// Only this fade reports its end, so the view is hidden once, when all parts have finished
		// together.
		trans.setAnimationListener(this);
		overlay.startAnimation(trans);
	}
	
	private void init(Context context){
		LayoutInflater.from(context).inflate(R.layout.widget_curvemenulayout, this);
		
		setInitialCurve(R.id.widget_curvemenu_home);
		setInitialCurve(R.id.widget_curvemenu_broadcast);
		setInitialCurve(R.id.widget_curvemenu_friend);
		setInitialCurve(R.id.widget_curvemenu_community);
		
	}
	
	public void hide(){
		// The menu stays VISIBLE until the overlay fade ends, so this check passes during the
		// whole hide animation.
		if(getVisibility()==VISIBLE){
			hideItem(R.id.widget_curvemenu_home);
			hideItem(R.id.widget_curvemenu_broadcast);
			hideItem(R.id.widget_curvemenu_friend);
			hideItem(R.id.widget_curvemenu_community);
			hideOverlay();
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Turns the menu GONE after the fade-out; the check skips views that are already not
		// visible.
		if(getVisibility()==VISIBLE){
			setVisibility(GONE);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}

	public void show() {
		// Showing while visible does nothing. The new animations replace the fill-after states
		// left by hide.
		if(getVisibility()!=VISIBLE){
			setVisibility(VISIBLE);
			showItem(R.id.widget_curvemenu_home);
			showItem(R.id.widget_curvemenu_broadcast);
			showItem(R.id.widget_curvemenu_friend);
			showItem(R.id.widget_curvemenu_community);
			showOverlay();
		}
	}
}

/*
 * Vertical strip that inflates a clock face above a time badge, sets both from one Date, and
 * slides in or hides with a delayed start. hide() schedules a ClockTagAnimationStarter 500 ms
 * later and keeps it in pendingHide. While hiding is true, the end of the view's animation sets it
 * GONE. show() undoes whichever stage is in progress.
 */
package com.ixmefen.widget;

import com.xd.jiaoyin.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.ixmefen.utility.Date;

public class ClockTagView extends LinearLayout{
	/**
	 * When true, onAnimationEnd turns the view GONE and resets the flag.
	 */
	boolean hiding;
	/**
	 * The scheduled starter; while non-null, hide() posts no second one.
	 */
	Runnable pendingHide;
	
	public ClockTagView(Context context){
		super(context);
		hiding = false;
		pendingHide = null;
		init(context);
	}
	
	public ClockTagView(Context context, AttributeSet attr){
		super(context, attr);
		hiding = false;
		pendingHide = null;
		init(context);
	}
	
	public ClockTagView(Context context, AttributeSet attr, int defStyle){
		super(context, attr, defStyle);
		hiding = false;
		pendingHide = null;
		init(context);
	}
	
	private void init(Context context){
		LayoutInflater.from(context).inflate(R.layout.clocktag, this);
		setOrientation(VERTICAL);
	}
	
	public void setTime(Date date){
		ClockView clock = (ClockView) findViewById(R.id.clock_area);
		clock.setTime(date);
		
		TimeTagView badge = (TimeTagView) findViewById(R.id.timetag_area);
		badge.setDate(date);
	}

	public void hide() {
		// Only one delayed hide at a time: nothing is posted when the view is already hidden,
		// already hiding, or has a starter waiting.
		if(getVisibility()==VISIBLE && !hiding && pendingHide==null){
			pendingHide = new ClockTagAnimationStarter(this);
			postDelayed(pendingHide, 500);
		}
	}

	@Override
	protected void onAnimationEnd() {
		super.onAnimationEnd();
		
		if(hiding){
			setVisibility(GONE);
			hiding = false;
		}
	}

	@Override
	protected void onAnimationStart() {
		super.onAnimationStart();
	}

	public void show() {
		if(getVisibility()!=VISIBLE){
			setVisibility(VISIBLE);
			startAnimation(AnimationUtils.loadAnimation(getContext(),
					R.anim.slide_right_in));
		}else if(pendingHide!=null){
			pendingHide = null;
		}else if(hiding){
			hiding = false;
			startAnimation(AnimationUtils.loadAnimation(getContext(),
					R.anim.slide_right_in));
		}
	}
}

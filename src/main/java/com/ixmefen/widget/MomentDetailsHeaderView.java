/*
 * A vertical LinearLayout that takes touch events away from its children while an outside flag is
 * set, because onInterceptTouchEvent simply returns that flag.
 */
package com.ixmefen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class MomentDetailsHeaderView extends LinearLayout {
	
	public MomentDetailsHeaderView(Context context) {
		super(context);
		init();
	}

	public MomentDetailsHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public MomentDetailsHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	/**
	 * Off by default, so touches reach the children until setInterceptTouch(true) is called.
	 */
	private boolean interceptTouch = false;
    
    private void init() {
    	setOrientation(LinearLayout.VERTICAL);
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
    	return interceptTouch;
    }
    
    public void setInterceptTouch(boolean intercept) {
    	interceptTouch = intercept;
    }
	
}

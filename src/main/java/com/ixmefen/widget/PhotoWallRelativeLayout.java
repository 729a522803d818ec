/*
 * A RelativeLayout with a switch: after interceptAllEvents it takes every touch from its children,
 * and after allowAllEvents it behaves like a plain RelativeLayout again.
 */
package com.ixmefen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class PhotoWallRelativeLayout extends RelativeLayout {
	
	private boolean allEventsIntercepted = false;
	
	public PhotoWallRelativeLayout(Context context)
	{
		super(context);
	}
		
	public PhotoWallRelativeLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
		
	public PhotoWallRelativeLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public void allowAllEvents()
	{
		allEventsIntercepted = false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);		
	}

	public void interceptAllEvents()
	{
		allEventsIntercepted =  true;
	}


	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(allEventsIntercepted)
		{
			// Once this returns true, children get ACTION_CANCEL for a gesture in progress and no
			// further events until allowAllEvents clears the flag.
			return true;
		}
		else
		{
			return super.onInterceptTouchEvent(ev);
		}
	}


	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}
	

}

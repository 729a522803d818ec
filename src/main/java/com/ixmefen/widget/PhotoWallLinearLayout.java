/*
 * Lets every touch pass through as a plain LinearLayout until enableIntercept is called. After
 * that it takes each touch away from its children and hides the search list through the
 * PhotoWallManager's UI controller, until disableIntercept. setManager must be called before
 * intercepting is enabled; release drops the manager reference.
 */
package com.ixmefen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.ixmefen.utility.PhotoWallManager;

public class PhotoWallLinearLayout extends LinearLayout {
	
	/**
	 * Null by default and after release; onInterceptTouchEvent dereferences it whenever
	 * intercepting is true.
	 */
	private PhotoWallManager manager_ = null;
	private boolean intercepting = false;
	
	
	public PhotoWallLinearLayout(Context context)
	{
		super(context);
	}
	
	public PhotoWallLinearLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public PhotoWallLinearLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	public void setManager(PhotoWallManager manager)
	{
		this.manager_ = manager;
	}
	

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);		
	}
	
	public void enableIntercept()
	{
		intercepting =  true;
	}
	
	public void disableIntercept()
	{
		intercepting = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		
		boolean intercepted = false;
		
		if(this.intercepting)
		{
			this.manager_.getUIController().hideSearchList();
			// Returning true sends the rest of the gesture to this layout's onTouchEvent instead
			// of to the children.
			intercepted = true;
		}
		else
		{
			intercepted = super.onInterceptTouchEvent(ev);
		}
		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(this.intercepting)
		{
			
		}
		return super.onTouchEvent(event);
	}	
	
	
	public void release(){
		if(null != manager_){
			manager_ = null;
		}
	}

	
	
}

/*
 * Cover view on the home_cover layout that finds its host by casting its Context.
 * JYApplication.mapsAvailable picks which map host can be returned: MapActivity when it is true,
 * AMapActivity when it is false, so at most one of the two is non-null. A failed cast prints its
 * stack trace and yields null.
 */
package com.ixmefen.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.ixmefen.app.MapActivity;
import com.xd.jiaoyin.JYApplication;
import com.xd.jiaoyin.R;

public class HomeCoverView extends CoverView {
	public HomeCoverView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HomeCoverView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HomeCoverView(Context context) {
		super(context);
	}
	
	@Override
	public com.ixmefen.app.AMapActivity attachAMapActivity() {
		if (!JYApplication.mapsAvailable) {
			try {
				return (com.ixmefen.app.AMapActivity)getContext();
			} catch (ClassCastException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	@Override
	public com.ixmefen.app.Activity attachActivity() {
		com.ixmefen.app.Activity activity = null;
		try {
			activity = (com.ixmefen.app.Activity)getContext();
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
		return activity;
	}
	
	@Override
	public MapActivity attachMapActivity() {
		if (JYApplication.mapsAvailable) {
			try {
				return (MapActivity)getContext();
			} catch (ClassCastException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.home_cover;
	}
}

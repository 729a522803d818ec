package com.ixmefen.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Forwards each touch event on the view to the GestureDetector, and reports the event as consumed
 * when the detector consumes it.
 */
public class TouchDetectorListener implements View.OnTouchListener {

	private GestureDetector gestureDetector = null;

	public TouchDetectorListener(GestureDetector gd) {
		gestureDetector = gd;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}
}

/*
 * Callbacks for a single tap, and for a fling with its two events and velocities.
 */
package com.ixmefen.widget;

import android.view.MotionEvent;

public interface ControllerListener {
	public void onSingleTapUp(MotionEvent e);

	public void onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}

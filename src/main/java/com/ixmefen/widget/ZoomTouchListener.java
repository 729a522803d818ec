/*
 * Touch listener that turns two-finger moves on a MultiTouchImageView into pinch zoom and passes
 * other events to a gesture detector. lastDistance holds the finger spacing. Each two-finger move
 * scales the view by the ratio of new to previous spacing, around the stored midpoint. Lifting the
 * last finger animates the image back within its bounds.
 */
package com.ixmefen.widget;

import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class ZoomTouchListener implements View.OnTouchListener{

	private GestureDetector gestureDetector = null;
	private float lastDistance = 0.0f;
	private PointF midPoint = null;
	public ZoomTouchListener(GestureDetector detector) {
		
		this.gestureDetector = detector;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean handled = false;
		MultiTouchImageView iv = null;
		try{
			// A view of another type is logged and still reaches the gesture detector, only
			// without scaling.
			iv = (MultiTouchImageView) v;
			// swallow new gestures while the view is animating
			if(iv.timeoff.busy()){
				switch(event.getAction()&MotionEvent.ACTION_MASK){
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
				case MotionEvent.ACTION_POINTER_DOWN:
					return true;
				}
			}
		}catch(ClassCastException e){
			e.printStackTrace();
		}
		switch(event.getAction()&MotionEvent.ACTION_MASK){
		case MotionEvent.ACTION_DOWN:
			lastDistance = 0.0f;
			if(iv!=null){
				iv.singleTapEnabled = true;
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// With two pointers before this lift, the midpoint is refreshed. Spacing is reset
			// either way, so the next move measures it again.
			if(2==event.getPointerCount()){
				midPoint = MultiTouchImageView.midPoint(event);
				lastDistance = 0.0f;
			}else{
				lastDistance = 0.0f;
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			if(2==event.getPointerCount()){
				midPoint = MultiTouchImageView.midPoint(event);				
			}else{
				lastDistance = 0.0f;
			}
			if(iv!=null){
				// A second finger turns off single taps for the rest of this gesture.
				iv.singleTapEnabled = false;
			}
			break;
		case MotionEvent.ACTION_UP:
			lastDistance = 0.0f;
			if(iv!=null){
				iv.animateToBounds(midPoint);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (2 == event.getPointerCount())
			{
				// Zero means the spacing is not yet measured, so the first move only records it
				// and never divides by zero. For example, spacings of 100 and then 150 give a
				// ratio of 1.5.
				if (0.0f != Float.compare(0.0f, lastDistance))
				{
					float newDist = MultiTouchImageView.spacing(event);
					float ratio = newDist / lastDistance;
					if(iv!=null){
						iv.scaleAround(ratio, midPoint);
					}
					lastDistance = newDist;
				}
				else
				{
					lastDistance = MultiTouchImageView.spacing(event);
				}
				// Two-finger moves return here and never reach the gesture detector.
				return true;
			}
			break;
		}
		handled = gestureDetector.onTouchEvent(event);
		return handled;
	}

}

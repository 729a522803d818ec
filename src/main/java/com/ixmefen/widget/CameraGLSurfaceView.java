/*
 * A GL surface view that runs its touch events through a GestureDetector, via a
 * TouchDetectorListener set in init, and forwards flings and single taps to an optional
 * ControllerListener. Every gesture callback reports the event as handled, whether or not a
 * listener is set.
 */
package com.ixmefen.widget;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class CameraGLSurfaceView extends GLSurfaceView implements GestureDetector.OnGestureListener {
    /** Receives fling and single-tap gestures detected on this view. */
    private ControllerListener gestureListener;

    public CameraGLSurfaceView(Context context) {
        super(context);

        init();
    }

    public CameraGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public void setGestureListener(ControllerListener gestureListener) {
        this.gestureListener = gestureListener;
    }

    protected void init() {
        GestureDetector detector = new GestureDetector(this.getContext(), this);
        // The detector reports to this view, so the overrides below decide what happens to each
        // gesture.
        this.setOnTouchListener(new TouchDetectorListener(detector));
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true from onDown lets the detector go on to report flings and taps for the
        // same gesture.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // The null check lets the listener be removed at any time without breaking gesture
        // handling.
        if (gestureListener != null) {
            gestureListener.onFling(e1, e2, velocityX, velocityY);
        }

        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Scrolls are consumed but ignored.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (gestureListener != null) {
            gestureListener.onSingleTapUp(e);
        }

        return true;
    }

    public void removeCameraGLSurfaceViewGestureListener() {
        // Later gestures are still consumed but are no longer forwarded.
        gestureListener = null;
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(l);
    }
}

/*
 * A VideoView that, on each touch event, posts a VideoTouchHandler built with itself to the
 * app-wide handler, then lets VideoView handle the event normally. The camera manager is only
 * stored here.
 */
package com.ixmefen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.VideoView;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.utility.CameraControllerManager;
import com.ixmefen.utility.IxmeFenLog;

public class CameraVideoView extends VideoView {
    private static final String TAG = "CameraVideoView";
    CameraControllerManager manager_ = null;

    public CameraVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCameraManager(CameraControllerManager manager) {
        manager_ = manager;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        IxmeFenLog.i(TAG, "onTouchEvent");

        synchronized (this) {
            // post returns at once, so the handler runs later on the handler's thread, not during
            // this call.
            AppComponents.getInstance().getHandler().post(new VideoTouchHandler(this));
        }

        // Returns VideoView's own result, so its built-in touch behaviour is unchanged.
        return super.onTouchEvent(event);
    }
}

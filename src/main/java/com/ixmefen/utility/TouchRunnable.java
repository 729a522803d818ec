/*
 * Simulates a tap at the map centre so the map processes a touch, then updates the zoom buttons
 * and hands off to the wrapper's RemoveRunnable.
 */
package com.ixmefen.utility;

import android.content.Context;
import android.graphics.Point;
import android.view.MotionEvent;
import android.widget.ZoomControls;

import com.amap.mapapi.map.Projection;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.widget.MapViewAutoNaviEx;
import com.xd.jiaoyin.PhotoMapAutoNaviActivity;
import com.xd.jiaoyin.R;

class TouchRunnable implements Runnable {
	final PhotoMapAutoNaviWrapper wrapper;
	MapViewAutoNaviEx mapView = null;
	ZoomControls zoomControls =null;
	/**
	 * The context must be a PhotoMapAutoNaviActivity that contains the zoom view.
	 */
	TouchRunnable(PhotoMapAutoNaviWrapper wrapper,MapViewAutoNaviEx mapView,Context context) {
		this.wrapper = wrapper;
		this.mapView = mapView;
		zoomControls = (ZoomControls) ((PhotoMapAutoNaviActivity) context)
				.findViewById(R.id.zoom);
		
	}

	@Override
	public void run() {
		// The map centre is projected to pixels, and a down event and an up event 30 ms later are
		// built at that point with no meta state. Both are fed straight to handleTouch.
		long downTime = System.currentTimeMillis();
		com.amap.mapapi.core.GeoPoint geoPoint = mapView.getMapCenter();
		Projection projection = mapView.getProjection();
		Point point = new Point();
		projection.toPixels(geoPoint, point);

		final MotionEvent downEvent = MotionEvent.obtain(downTime, downTime,
				MotionEvent.ACTION_DOWN, point.x, point.y, 0);
		final MotionEvent upEvent = MotionEvent.obtain(downTime + 30,
				downTime + 30, MotionEvent.ACTION_UP, point.x, point.y, 0);

		mapView.handleTouch(downEvent);
		mapView.handleTouch(upEvent);
		
		wrapper.setZoomButtonIsEnabled(mapView, zoomControls);
		
		// Any earlier remove or touch run is cancelled before the remove step is posted 100 ms
		// later, so only one refresh follows each tap.
		AppComponents.getInstance().getHandler().removeCallbacks(wrapper.removeRunnable);
		
		AppComponents.getInstance().getHandler().removeCallbacks(wrapper.touchRunnable_);
		AppComponents.getInstance().getHandler().postDelayed(wrapper.removeRunnable, 100);

	}
}

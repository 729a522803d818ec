package com.ixmefen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.util.ArrayList;

/**
 * Google map view that hands taps to its overlays and reports when the map stops changing. A
 * single tap goes to the overlays that are OnMapGestureListenerEx, a double tap to those that are
 * OnMapTouchListenerEx. When a touch ends, MapViewPollTask polls the map every 100 ms, and the
 * MapChangeListenerEx hears once centre and zoom are the same in two polls running.
 */
public class MapViewEx extends MapView {

	private static final long POLL_DELAY_MS = 100;

	private MapChangeListenerEx mapChangeListener;
	private GestureDetector gestureDetector;
	private Runnable poller;

	/**
	 * Centre and zoom seen by the last poll; null before the first poll of a check.
	 */
	private GeoPoint polledCenter;
	private int polledZoom;

	public MapViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MapViewEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public MapViewEx(Context context, String apiKey) {
		super(context, apiKey);
		init(context);
	}

	/**
	 * Runs from every constructor, after the map itself is built.
	 */
	protected void init(Context context) {
		poller = new MapViewPollTask(this);
		gestureDetector = new GestureDetector(context,
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						return dispatchSingleTap(e);
					}

					@Override
					public boolean onDoubleTap(MotionEvent e) {
						return dispatchDoubleTap(e);
					}
				});
	}

	public void setMapChangeListener(MapChangeListenerEx listener) {
		mapChangeListener = listener;
	}

	/**
	 * Starts polling for the map to stop; a poll already queued starts over.
	 */
	public void scheduleMapChangeCheck() {
		removeCallbacks(poller);
		polledCenter = null;
		postDelayed(poller, POLL_DELAY_MS);
	}

	/**
	 * True, after telling the MapChangeListenerEx, when centre and zoom are what the previous poll
	 * saw; otherwise records them for the next poll.
	 */
	public boolean checkMapStopped() {
		final GeoPoint center = getMapCenter();
		final int zoom = getZoomLevel();
		if (polledCenter != null && zoom == polledZoom
				&& center.getLatitudeE6() == polledCenter.getLatitudeE6()
				&& center.getLongitudeE6() == polledCenter.getLongitudeE6()) {
			polledCenter = null;
			if (mapChangeListener != null) {
				mapChangeListener.onMapChangingStoped(this);
			}
			return true;
		}
		polledCenter = center;
		polledZoom = zoom;
		return false;
	}

	/**
	 * Full touch handling: tap detection for the overlays, then the map's own panning and taps. A
	 * touch that ends starts a map change check.
	 */
	public boolean handleTouch(MotionEvent event) {
		boolean handled = gestureDetector.onTouchEvent(event);
		handled = super.onTouchEvent(event) || handled;
		final int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			scheduleMapChangeCheck();
		}
		return handled;
	}

	/**
	 * Zooms one level in (true) or out (false) and starts a map change check.
	 */
	public void onZoom(boolean zoomIn) {
		if (zoomIn) {
			getController().zoomIn();
		} else {
			getController().zoomOut();
		}
		scheduleMapChangeCheck();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return handleTouch(event);
	}

	final boolean dispatchDoubleTap(MotionEvent event) {
		for (Overlay overlay : new ArrayList<Overlay>(getOverlays())) {
			if (overlay instanceof OnMapTouchListenerEx
					&& ((OnMapTouchListenerEx) overlay).onMapDoubleTap(event, this)) {
				return true;
			}
		}
		return false;
	}

	final boolean dispatchSingleTap(MotionEvent event) {
		for (Overlay overlay : new ArrayList<Overlay>(getOverlays())) {
			if (overlay instanceof OnMapGestureListenerEx
					&& ((OnMapGestureListenerEx) overlay).onMapSingleTap(event, this)) {
				return true;
			}
		}
		return false;
	}
}

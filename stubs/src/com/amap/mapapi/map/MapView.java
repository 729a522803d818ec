// Stand-in for the AutoNavi (AMap) SDK's MapView: a renderer that keeps a centre, a zoom level and
// overlays, draws a plain background under the overlays and places its children at their GeoPoint.
package com.amap.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.amap.mapapi.core.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
	private static final int MIN_ZOOM = 1;
	private static final int MAX_ZOOM = 18;
	private static final int BACKGROUND = Color.rgb(232, 228, 216);

	GeoPoint center = new GeoPoint(0, 0);
	int zoom = MIN_ZOOM;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private final Projection projection = new Projection(this);
	private float lastX, lastY;
	private boolean dragging;

	public MapView(Context context) {
		super(context);
		setWillNotDraw(false);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);
	}

	/**
	 * The key is not checked.
	 */
	public MapView(Context context, String apiKey) {
		super(context);
		setWillNotDraw(false);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public Projection getProjection() {
		return projection;
	}

	// A plain renderer has no zoom buttons, satellite images or traffic layer to switch.
	public void setBuiltInZoomControls(boolean on) {
	}

	public void setSatellite(boolean on) {
	}

	public void setTraffic(boolean on) {
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public int getZoomLevel() {
		return zoom;
	}

	public int getMaxZoomLevel() {
		return MAX_ZOOM;
	}

	public int getMinZoomLevel() {
		return MIN_ZOOM;
	}

	public void refreshState() {
		invalidate();
	}

	void moveTo(GeoPoint point, int zoomLevel) {
		center = point;
		zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoomLevel));
		requestLayout();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(BACKGROUND);
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			if (overlay.draw(canvas, this, false, getDrawingTime())) {
				invalidate();
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	/**
	 * A child's anchor is its point's pixel plus (x, y), or (x, y) alone when it has no point; its
	 * alignment (Gravity bits) says which part of the child sits on the anchor.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); ++i) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			int left = 0, top = 0;
			if (child.getLayoutParams() instanceof LayoutParams) {
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				left = lp.x;
				top = lp.y;
				if (lp.point != null) {
					Point p = projection.toPixels(lp.point, null);
					left += p.x;
					top += p.y;
				}
				int horizontal = lp.alignment & Gravity.HORIZONTAL_GRAVITY_MASK;
				int vertical = lp.alignment & Gravity.VERTICAL_GRAVITY_MASK;
				if (horizontal == Gravity.CENTER_HORIZONTAL) {
					left -= w / 2;
				} else if (horizontal == Gravity.RIGHT) {
					left -= w;
				}
				if (vertical == Gravity.CENTER_VERTICAL) {
					top -= h / 2;
				} else if (vertical == Gravity.BOTTOM) {
					top -= h;
				}
			}
			child.layout(left, top, left + w, top + h);
		}
	}

	/**
	 * Overlays see each touch first, top one first. Otherwise a drag pans the map and a tap goes to
	 * the overlays' onTap until one takes it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		for (int i = overlays.size() - 1; i >= 0; --i) {
			if (overlays.get(i).onTouchEvent(event, this)) {
				return true;
			}
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getX() - lastX, dy = event.getY() - lastY;
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (dragging || Math.abs(dx) > slop || Math.abs(dy) > slop) {
				dragging = true;
				moveTo(projection.fromPixels(Math.round(getWidth() / 2f - dx), Math.round(getHeight() / 2f - dy)), zoom);
				lastX = event.getX();
				lastY = event.getY();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!dragging) {
				GeoPoint p = projection.fromPixels(Math.round(event.getX()), Math.round(event.getY()));
				for (int i = overlays.size() - 1; i >= 0; --i) {
					if (overlays.get(i).onTap(p, this)) {
						break;
					}
				}
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		public GeoPoint point;
		public int x;
		public int y;
		private final int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}
}

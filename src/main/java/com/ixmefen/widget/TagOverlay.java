/*
 * A map overlay holding MapMarkerItems in list order, drawing each one after the base overlay.
 * Single and double taps go to the first item whose hitTest accepts the point. The timed draw
 * advances every item's animation and returns true while any item is still animating. setItems
 * sorts the given list in place by latitude, northern items first.
 */
package com.ixmefen.widget;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.ixmefen.utility.IxmeFenLog;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Map overlay that draws MapMarkerItems and dispatches taps to them.
 */
public class TagOverlay extends Overlay implements OnMapTouchListenerEx,
		OnMapGestureListenerEx {
	/**
	 * This holds the list passed to setItems by reference; null means there is nothing to draw or
	 * hit.
	 */
	private List overlayItems;

	/**
	 * This replaces the contents with one item. An existing list is cleared in place, which also
	 * empties a list handed in through setItems.
	 */
	public void setSingleItem(MapMarkerItem item) {
		if (overlayItems == null) {
			overlayItems = new LinkedList();
		} else
			overlayItems.clear();
		this.overlayItems.add(item);
	}

	@Override
	public boolean onMapDoubleTap(MotionEvent e, MapViewEx mapView) {
		IxmeFenLog.i("onDoubleTag");
		int x = (int) e.getX(), y = (int) e.getY();
		if (overlayItems != null) {
			for (Iterator it = overlayItems.iterator(); it.hasNext();) {
				MapMarkerItem i = (MapMarkerItem) it.next();
				// Only the first hit item gets the double tap. A miss calls onZoom(true) instead.
				// Every touch is consumed.
				if (i.hitTest(x, y, mapView)) {
					i.onDoubleTapped(mapView);
					return true;
				}
			}
		}

		mapView.onZoom(true);

		return true;
	}

	@Override
	public boolean onMapSingleTap(MotionEvent e, MapViewEx mapView) {
		IxmeFenLog.i("onTapTag");
		int x = (int) e.getX(), y = (int) e.getY();
		if (overlayItems != null) {
			for (Iterator it = overlayItems.iterator(); it.hasNext();) {
				MapMarkerItem i = (MapMarkerItem) it.next();
				if (i.hitTest(x, y, mapView)) {
					i.onSingleTapped(mapView);
					return true;
				}
			}
		}

		// A single tap is consumed even when no item is hit, and nothing else happens.
		return true;
	}

	@Override
	public final void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, shadow);
		if (overlayItems != null) {
			for (Iterator it = overlayItems.iterator(); it.hasNext();) {
				MapMarkerItem i = (MapMarkerItem) it.next();
				i.draw(canvas, mapView, shadow);
			}
		}
	}

	@Override
	public final boolean draw(Canvas canvas, MapView mapView, boolean shadow,
			long when) {
		// Each item's updateAnimation is called every frame. Once one returns true, the rest are
		// still advanced but their results are ignored, and true is returned whatever the
		// superclass returns.
		if (overlayItems != null) {
			boolean updateTilte = false;
			for (Iterator it = overlayItems.iterator(); it.hasNext();) {
				MapMarkerItem i = (MapMarkerItem) it.next();
				if (!updateTilte) {
					updateTilte = i.updateAnimation(when);
				} else {
					i.updateAnimation(when);
				}
			}

			if (updateTilte) {
				super.draw(canvas, mapView, shadow, when);
				return true;
			}
		}

		return super.draw(canvas, mapView, shadow, when);
	}

	public void setItems(List list) {
		this.overlayItems = list;
		if (list != null) {
			// Sorting reorders the caller's list. Items are drawn in list order, so southern
			// markers are painted on top, while hit tests try northern items first.
			Collections.sort(overlayItems, new LatitudeComparator(this));
		}
	}
}

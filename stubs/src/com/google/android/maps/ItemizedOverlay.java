// Stand-in for the Google Maps add-on's ItemizedOverlay: keeps the items its subclass supplies,
// draws each one's marker at its point and gives a tapped item the focus.
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay extends Overlay {
	private final Drawable marker;
	private final List<OverlayItem> items = new ArrayList<OverlayItem>();
	private OnFocusChangeListener focusChangeListener;

	/**
	 * The marker's bounds are taken relative to each item's point.
	 */
	public ItemizedOverlay(Drawable marker) {
		this.marker = marker;
	}

	protected abstract OverlayItem createItem(int i);

	public abstract int size();

	/**
	 * Reads the items again through size() and createItem().
	 */
	protected void populate() {
		items.clear();
		for (int i = 0, n = size(); i < n; ++i) {
			items.add(createItem(i));
		}
	}

	public void setOnFocusChangeListener(OnFocusChangeListener l) {
		focusChangeListener = l;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow || marker == null) {
			return;
		}
		for (OverlayItem item : items) {
			if (item == null || item.getPoint() == null) {
				continue;
			}
			Point p = mapView.getProjection().toPixels(item.getPoint(), null);
			canvas.save();
			canvas.translate(p.x, p.y);
			marker.draw(canvas);
			canvas.restore();
		}
	}

	/**
	 * The topmost item whose marker covers the tap takes the focus and gets onTap(int).
	 */
	@Override
	public boolean onTap(GeoPoint tapPoint, MapView mapView) {
		if (marker == null) {
			return false;
		}
		Projection projection = mapView.getProjection();
		Point tap = projection.toPixels(tapPoint, null);
		for (int i = items.size() - 1; i >= 0; --i) {
			OverlayItem item = items.get(i);
			if (item == null || item.getPoint() == null) {
				continue;
			}
			Point p = projection.toPixels(item.getPoint(), null);
			if (marker.getBounds().contains(tap.x - p.x, tap.y - p.y)) {
				if (focusChangeListener != null) {
					focusChangeListener.onFocusChanged(this, item);
				}
				return onTap(i);
			}
		}
		return false;
	}

	/**
	 * Called with the index of the tapped item.
	 */
	protected boolean onTap(int index) {
		return true;
	}

	public interface OnFocusChangeListener {
		void onFocusChanged(ItemizedOverlay overlay, OverlayItem newFocus);
	}
}

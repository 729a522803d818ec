/*
 * A map marker group that animates between its own point and the points of its items. draw picks
 * one of three modes from the items list. With no items, it draws itself at its own point, fully
 * opaque. With several items, it collapses: each item slides from its own point toward the box and
 * fades. With exactly one item, it expands: the box slides from that item's point to its own and
 * fades in. updateAnimation steps progress from 0 to 1 over ANIMATION_DURATION, starting from the
 * first timestamp it gets. When it finishes, reset drops the items, so each setItems or
 * setSingleItem plays once.
 */
package com.ixmefen.widget;

import android.graphics.Canvas;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.ixmefen.utility.MapIndexer;
import com.ixmefen.utility.IxmeFenLog;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

abstract public class AnimatedGeoBox extends MapIndexer.Box implements
		MapMarkerItem {

	/**
	 * This is the lowest alpha, on the 0 to 255 scale, that a moving marker is drawn with, so it
	 * never becomes invisible mid-animation.
	 */
	public static final int MIN_ALPHA = 50;

	/**
	 * The animation length, in the same units as the when timestamps passed to updateAnimation.
	 */
	public static final long ANIMATION_DURATION = 800;

	private List items;

	/**
	 * Runs from 0.0 at the start to 1.0 at the end; reset sets it to 1.0.
	 */
	private double progress;
	/**
	 * Zero means the animation has not started; the next updateAnimation call then records its
	 * start time.
	 */
	private long animStartTime;
	private long animEndTime;

	public AnimatedGeoBox(MapIndexer.GeoPlace place, int isInBounds) {
		super(place, isInBounds);
	}

	private void drawExpanding(Canvas canvas, MapView mapView, boolean shadow) {
		// Alpha rises with progress. For example, at 0.5 it is 127, and at 0.1 it is 25, which the
		// floor raises to 50.
		int alpha = (int) (progress * 255.0);
		alpha = MIN_ALPHA > alpha ? MIN_ALPHA : alpha;
		GeoPoint drawAt = ((MapMarkerItem) this.items.get(0)).getGeo();
		IxmeFenLog.i("drawExpandAnimation progress is :" + progress);
		IxmeFenLog.i("drawExpandAnimation from geo latitude is:"
				+ drawAt.getLatitudeE6() + "\tlongitude is :"
				+ drawAt.getLongitudeE6());
		IxmeFenLog.i("drawExpandAnimation to geo latitude is:"
				+ this.getGeo().getLatitudeE6() + "\tlongitude is :"
				+ this.getGeo().getLongitudeE6());
		// If the single item already sits at the box's point, there is nothing to move, so the box
		// is drawn opaque right there.
		if (drawAt.equals(this.getGeo())) {
			alpha = 255;
		} else {
			// This interpolates linearly from the item's point to the box's point. For example,
			// going from latitude 1,000,000 to 2,000,000 at progress 0.5 gives 1,500,000.
			int latitude = (int) (drawAt.getLatitudeE6() + progress
					* (this.getGeo().getLatitudeE6() - drawAt.getLatitudeE6()));
			int longitude = (int) (drawAt.getLongitudeE6() + progress
					* (this.getGeo().getLongitudeE6() - drawAt
							.getLongitudeE6()));
			drawAt = new GeoPoint(latitude, longitude);
		}

		drawAt(canvas, mapView, shadow, drawAt, alpha);
	}

	private void drawCollapsing(Canvas canvas, MapView mapView, boolean shadow) {
		// The box itself is always drawn opaque at its own point, and the collapsing items are
		// painted over it.
		drawAt(canvas, mapView, shadow, this.getGeo(), 255);

		// Alpha falls as progress rises, from 255 down to the MIN_ALPHA floor.
		int alpha = (int) (255.0 * (1.0 - progress));
		IxmeFenLog.i("drawUnexpandAnimation progress is :" + progress);
		if (MIN_ALPHA > alpha) {
			alpha = MIN_ALPHA;
		}
		for (Iterator it = items.iterator(); it.hasNext();) {
			MapMarkerItem i = (MapMarkerItem) it.next();
			GeoPoint at = i.getGeo();
			// An item already at the box's point is skipped, because the box drawn above covers
			// it.
			if (!at.equals(getGeo())) {
				int latitude = (int) (at.getLatitudeE6() + progress
						* (this.getGeo().getLatitudeE6() - at.getLatitudeE6()));
				int longitude = (int) (at.getLongitudeE6() + progress
						* (this.getGeo().getLongitudeE6() - at
								.getLongitudeE6()));
				GeoPoint drawAt = new GeoPoint(latitude, longitude);
				i.drawAt(canvas, mapView, shadow, drawAt, alpha);
			}

		}

	}

	@Override
	public final void setSingleItem(MapMarkerItem element) {
		// reset clears the timing, so the next updateAnimation call starts the expand animation
		// for this one item.
		reset();
		if (items == null) {
			items = new LinkedList();
		} else {
			items.clear();
		}

		items.add(element);
	}

	@Override
	public final void draw(Canvas canvas, MapView view, boolean shadow) {

		// A null or empty list, which is also the state after an animation ends, means a static,
		// opaque marker.
		if (items == null || items.isEmpty()) {
			drawAt(canvas, view, shadow, this.getGeo(), 255);
		} else if (1 < items.size()) {
			drawCollapsing(canvas, view, shadow);
		} else {
			drawExpanding(canvas, view, shadow);
		}
	}

	@Override
	public final void setItems(List elements) {
		// The list is kept by reference, not copied. Two or more entries give the collapsing
		// animation.
		reset();
		items = elements;
	}

	@Override
	public final GeoPoint getGeo() {
		return this.getPlace().getGeo();
	}

	public void reset() {
		// A progress of 1.0 makes any draw before the first update show the final positions. A
		// null items list ends the animation.
		progress = 1.0;
		animStartTime = 0;
		animEndTime = 0;
		items = null;
	}

	@Override
	public final boolean updateAnimation(long when) {
		boolean result = false;
		if (items == null || items.isEmpty()) {
			result = false;
		} else {

			// On the first call the start time is recorded and progress begins at 0.0.
			if (0 == animStartTime) {
				animStartTime = when;
				animEndTime = animStartTime + ANIMATION_DURATION;
				progress = 0.0;
			} else {
				// For example, with a start at 1000 and a duration of 800, when 1400 gives 0.5.
				// When 1800 gives 1.0, which triggers reset. A negative value, caused by a
				// timestamp before the start, also resets.
				progress = ((double) (when - animStartTime) / (animEndTime - animStartTime));
				if (Double.compare(1.0, progress) <= 0
						|| Double.compare(0.0, progress) > 0) {
					reset();
				}
			}

			// The result is true only while the animation is still running, that is, when reset
			// has not just cleared the items.
			if (this.items != null) {
				result = true;
			} else {
				result = false;
			}

		}

		return result;
	}

}

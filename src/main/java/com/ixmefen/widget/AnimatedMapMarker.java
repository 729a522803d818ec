/*
 * Map marker that animates between its own point and one or more target markers. With one target
 * it draws itself moving from that target's point to its own while fading in. With several targets
 * it draws itself opaque and moves each target toward its point while fading them out.
 * updateAnimation must be called once per frame with the elapsed time. The first call starts an
 * 800 ms clock. Once progress leaves [0, 1), reset clears the targets, so draw returns to the
 * static marker.
 */
package com.ixmefen.widget;

import android.graphics.Canvas;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.map.MapView;
import com.ixmefen.utility.MapIndexer;
import com.ixmefen.utility.IxmeFenLog;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class AnimatedMapMarker extends MapIndexer.Box implements AutoNaviMapMarkerItem {
	/**
	 * The draw methods clamp alpha with a literal 50 that equals this value.
	 */
	public static final int MIN_ALPHA = 50;
	public static final long ANIMATION_DURATION = 800L;
	private long startTime;
	private long endTime;
	/**
	 * Fraction of ANIMATION_DURATION elapsed, from 0 to 1; reset sets it to 1.
	 */
	private double progress;
	private List targets;

	public AnimatedMapMarker(MapIndexer.GeoPlace place_, int levelMask_) {
		super(place_, levelMask_);
	}

	private void drawCollapsing(Canvas canvas, MapView mapView, boolean shadow) {
		drawAt(canvas, mapView, shadow, getGeoPoint(), 255);
		// Fades from 255 down to a floor of 50: progress 0.5 gives 127, and progress 0.9 gives 25,
		// which is clamped to 50.
		int alpha = (int) (255D * (1.0D - progress));
		if (50 > alpha)
			alpha = 50;
		IxmeFenLog.i((new StringBuilder()).append(
				"drawUnexpandAnimation progress is :").append(progress)
				.toString());
		Iterator itr = targets.iterator();
		while (itr.hasNext()) {
			AutoNaviMapMarkerItem item = (AutoNaviMapMarkerItem) itr.next();
			GeoPoint from = item.getGeoPoint();
			// Targets already at this marker's point are not drawn.
			if (!from.equals(getGeoPoint())) {
				// Linear interpolation in E6 units, from + (to - from) * progress. For example,
				// from 30,000,000 to 31,000,000 at progress 0.25 gives 30,250,000.
				GeoPoint geoPoint = new GeoPoint(
						(int) ((double) (getGeoPoint().getLatitudeE6() - from
								.getLatitudeE6()) * progress + (double) from
								.getLatitudeE6()),
						(int) ((double) (getGeoPoint().getLongitudeE6() - from
								.getLongitudeE6()) * progress + (double) from
								.getLongitudeE6()));
				item.drawAt(canvas, mapView, shadow, geoPoint, alpha);
			}
		}
	}

	private void drawExpanding(Canvas canvas, MapView mapView, boolean shadow) {
		int alpha = (int) (255D * progress);
		if (50 > alpha)
			alpha = 50;
		// draw calls this only with exactly one target.
		AutoNaviMapMarkerItem item = (AutoNaviMapMarkerItem) targets.get(0);
		GeoPoint fromPoint = item.getGeoPoint();
		IxmeFenLog
				.i((new StringBuilder())
						.append("drawExpandAnimation progress is :")
						.append(progress).toString());
		IxmeFenLog.i((new StringBuilder())
				.append("drawExpandAnimation from geo latitude is:")
				.append(fromPoint.getLatitudeE6()).append("\tlongitude is :")
				.append(fromPoint.getLongitudeE6()).toString());
		IxmeFenLog.i((new StringBuilder())
				.append("drawExpandAnimation to geo latitude is:")
				.append(getGeoPoint().getLatitudeE6())
				.append("\tlongitude is :")
				.append(getGeoPoint().getLongitudeE6()).toString());
		GeoPoint geoPoint;
		// When the target sits at this marker's own point, the marker is drawn opaque with no
		// motion.
		if (fromPoint.equals(getGeoPoint())) {
			geoPoint = fromPoint;
			alpha = 255;
		} else {
			geoPoint = new GeoPoint(
					(int) ((double) (getGeoPoint().getLatitudeE6() - fromPoint
							.getLatitudeE6()) * progress + (double) fromPoint
							.getLatitudeE6()),
					(int) ((double) (getGeoPoint().getLongitudeE6() - fromPoint
							.getLongitudeE6()) * progress + (double) fromPoint
							.getLongitudeE6()));
		}
		drawAt(canvas, mapView, shadow, geoPoint, alpha);
	}

	public void reset() {
		startTime = 0L;
		endTime = 0L;
		progress = 1.0D;
		targets = null;
	}

	public final void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (targets == null || targets.isEmpty())
			drawAt(canvas, mapView, shadow, getGeoPoint(), 255);
		else if (1 < targets.size())
			drawCollapsing(canvas, mapView, shadow);
		else
			drawExpanding(canvas, mapView, shadow);
	}

	public final GeoPoint getGeoPoint() {
		return getPlace().getAutoGeo();
	}

	public final boolean updateAnimation(long elapsedMilliseconds) {
		boolean needRePaint = false;
		if (targets != null && !targets.isEmpty()) {
			// A startTime of 0 marks a clock that has not started; an elapsed value of 0 on this
			// call would leave it unstarted.
			if (0L == startTime) {
				startTime = elapsedMilliseconds;
				progress = 0.0D;
				endTime = startTime + ANIMATION_DURATION;
			} else {
				// For example, a start of 1000 gives an end of 1800, and a call at 1400 gives
				// progress 0.5. A call at 1800 gives 1.0 and resets, and a clock that moved
				// backwards gives a negative value and also resets.
				progress = (double) (elapsedMilliseconds - startTime)
						/ (endTime - startTime);
				if (Double.compare(1.0D, progress) <= 0
						|| Double.compare(0.0D, progress) > 0)
					reset();
			}
			// After reset, targets is null, so the frame that ends the animation returns false.
			if (targets != null)
				needRePaint = true;
		}
		return needRePaint;
	}

	/**
	 * Restarts the animation with a single target, so draw takes the expanding path.
	 */
	public final void setTarget(AutoNaviMapMarkerItem item) {
		reset();
		if (targets == null)
			targets = new LinkedList();
		else
			targets.clear();
		targets.add(item);
	}

	/**
	 * Holds the caller's list itself; more than one entry makes draw take the collapsing path.
	 */
	public final void setTargets(List targets_) {
		reset();
		targets = targets_;
	}
}

package com.ixmefen.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.google.android.maps.GeoPoint;
import com.ixmefen.api.AbstractQuery;
import com.ixmefen.app.MapActivity;
import com.ixmefen.moment.ActivityHost;
import com.ixmefen.moment.UpdatableObservable;
import com.ixmefen.utility.IxmeFenLog;
import com.xd.jiaoyin.PhotoMapMomentListActivity;
import com.xd.jiaoyin.R;

/**
 * The photo map on Google Maps, twin of JiaoYinAutoNaviMap: it maps zoom levels onto the
 * abstract zoom indexes of the map indexer and opens the moment list of a tapped place.
 */
public class JiaoYinMap extends MapViewEx implements ActivityHost {

	/**
	 * Stays -1 until setUserId is called, and is passed to the moment list as is.
	 */
	private long userId = -1;
	private Context mContext = null;

	// Maps a zoom level (1-based) to an abstract zoom index
	private int zoomLevelMap[];
	private int zoomSpanMap[];

	public JiaoYinMap(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public JiaoYinMap(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public JiaoYinMap(Context context, String v) {
		super(context, v);
	}

	@Override
	protected void init(Context context) {
		super.init(context);
		// The same tables as JiaoYinAutoNaviMap: with 6 levels zoomLevelMap is [0,0,1,1,2,3] and
		// zoomSpanMap [1,3,4,5,5,5].
		zoomLevelMap = new int[this.getMaxZoomLevel()];
		zoomLevelMap[0] = 0;
		zoomLevelMap[1] = 0;
		zoomLevelMap[2] = 1;
		for (int i = 3; i < zoomLevelMap.length; ++i) {
			zoomLevelMap[i] = i - 2;
		}

		zoomSpanMap = new int[this.getMaxZoomLevel()];
		zoomSpanMap[0] = 1;
		zoomSpanMap[1] = 3;
		for (int i = 2; i < zoomSpanMap.length - 2; ++i) {
			zoomSpanMap[i] = i + 2;
		}
		zoomSpanMap[zoomSpanMap.length - 1] = zoomLevelMap.length - 1;
		zoomSpanMap[zoomSpanMap.length - 2] = zoomLevelMap.length - 1;
	}

	@Override
	public com.ixmefen.app.AMapActivity attachAMapActivity() {
		// This view hosts no activity, so all three attach methods return null.
		return null;
	}

	@Override
	public com.ixmefen.app.Activity attachActivity() {
		return null;
	}

	@Override
	public MapActivity attachMapActivity() {
		return null;
	}

	/**
	 * ids must be non-null, and setContext must have been given the photo map activity.
	 */
	public void openMomentList(long[] ids) {
		Intent openMomentList = new Intent();
		IxmeFenLog.i("userId is :" + userId);
		IxmeFenLog.i("moment id size is :" + ids.length);
		openMomentList.putExtra(PhotoMapMomentListActivity.userIdKey, userId);
		openMomentList.putExtra(PhotoMapMomentListActivity.momentSizeKey, ids.length);
		openMomentList.putExtra(PhotoMapMomentListActivity.momentIdsKey, ids);
		openMomentList.setClass(this.getContext(), PhotoMapMomentListActivity.class);

		((Activity) mContext).startActivity(openMomentList);
		((Activity) mContext).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	/**
	 * Abstract zoom index of the current zoom level.
	 */
	public int getLowZoomIndex() {
		return zoomLevelMap[this.getZoomLevel() - 1];
	}

	/**
	 * Zoom level that shows the given abstract zoom index; it must lie between 0 and
	 * getMaxZoomLevel() - 1.
	 */
	public int getHighZoomIndex(int abstractLevel) {
		return zoomSpanMap[abstractLevel] + 1;
	}

	public int getMaxZoomIndex() {
		return this.getMaxZoomLevel() - 2;
	}

	/**
	 * Latitude span of the visible map, in microdegrees.
	 */
	public int getMaxLatSpan() {
		GeoPoint top = getProjection().fromPixels(0, 0);
		GeoPoint bottom = getProjection().fromPixels(0, getHeight());
		return Math.abs(top.getLatitudeE6() - bottom.getLatitudeE6());
	}

	/**
	 * Longitude span of the visible map, in microdegrees.
	 */
	public int getMaxLonSpan() {
		GeoPoint left = getProjection().fromPixels(0, 0);
		GeoPoint right = getProjection().fromPixels(getWidth(), 0);
		return Math.abs(right.getLongitudeE6() - left.getLongitudeE6());
	}

	/**
	 * The map changed in code: the MapChangeListenerEx hears once it stops.
	 */
	public void notifyMapChanged() {
		scheduleMapChangeCheck();
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public void setContext(Context mContext) {
		this.mContext = mContext;
	}

	@Override
	public boolean onNotify(UpdatableObservable updatable, Object data) {
		// Only query results trigger a redraw. false is always returned.
		if (data instanceof AbstractQuery) {
			this.invalidate();
		}
		return false;
	}
}

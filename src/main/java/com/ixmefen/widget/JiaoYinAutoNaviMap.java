/*
 * Map view that adds app behaviour on top of MapViewAutoNaviEx. It keeps a user id and a host
 * context for opening the moment list of a set of ids. It builds lookup tables that fold the map's
 * 1-based zoom levels into a smaller set of abstract zoom indices, cancels a wrapper's queued
 * touch runs when a finger goes down, and measures the visible latitude and longitude span.
 * setContext must be given a PhotoMapAutoNaviActivity before openMomentList is called. onNotify
 * redraws only for AbstractQuery data, and the three attach methods all return null.
 */
package com.ixmefen.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.amap.mapapi.core.GeoPoint;
import com.ixmefen.api.AbstractQuery;
import com.ixmefen.app.MapActivity;
import com.ixmefen.moment.ActivityHost;
import com.ixmefen.moment.UpdatableObservable;
import com.ixmefen.utility.IxmeFenLog;
import com.xd.jiaoyin.PhotoMapAutoNaviActivity;
import com.xd.jiaoyin.PhotoMapMomentListActivity;
import com.xd.jiaoyin.R;

public class JiaoYinAutoNaviMap extends MapViewAutoNaviEx  implements ActivityHost {
	
	/**
	 * -1 until setUserId is called; it is sent with the moment list intent as it stands.
	 */
	private long userId = -1;
	/**
	 * Kept apart from getContext; openMomentList casts it to PhotoMapAutoNaviActivity.
	 */
	private Context mContext = null;
	/**
	 * The photo map wrapper whose queued touch runs a real touch cancels; may be null.
	 */
	private TouchRunnableCleaner autoNaviWrapper = null;
	public JiaoYinAutoNaviMap(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public JiaoYinAutoNaviMap(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public JiaoYinAutoNaviMap(Context context, String v) {
		super(context, v);
	}
	
	// Maps a zoom level (1-based) to an abstract zoom index
	private int zoomLevelMap[];
	/**
	 * Indexed by abstract zoom index, and filled in init. Each entry holds the 0-based index of
	 * the highest zoom level that maps to that abstract index.
	 */
	private int zoomSpanMap[];
	
	//获得相对于抽象值的真实span
	public int getZoomSpan(int abstractLevel){
		// Example with a max zoom level of 18: levels 3 and 4 map to index 1 and zoomSpanMap[1] is
		// 3, so getZoomSpan(1) returns 4. getZoomSpan(2) returns 5, the one level that maps to
		// index 2.
		return zoomSpanMap[abstractLevel]+1;
	}

	@Override
	public com.ixmefen.app.AMapActivity attachAMapActivity() {
		// All three return null, so host lookups through this view never find an activity.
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
	
	public void openMomentList(long[] ids){
		
		Intent openMomentList = new Intent();
		IxmeFenLog.i("userId is :" + userId);
		// ids must not be null; its length is sent alongside the array.
		IxmeFenLog.i("moment id size is :" + ids.length);
		openMomentList.putExtra(PhotoMapMomentListActivity.userIdKey, userId);
		openMomentList.putExtra(PhotoMapMomentListActivity.momentSizeKey, ids.length);
		openMomentList.putExtra(PhotoMapMomentListActivity.momentIdsKey, ids);
		
		// The intent is built with the view's own context but started through mContext, which must
		// be a PhotoMapAutoNaviActivity. The transition that follows slides the new screen in from
		// the right.
		openMomentList.setClass(this.getContext(), PhotoMapMomentListActivity.class);
		
		((PhotoMapAutoNaviActivity)mContext).startActivity(openMomentList);
		//这里加一个跳转的动画
		((PhotoMapAutoNaviActivity)mContext).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}
	
	@Override
	protected void init(Context context) {
		super.init(context);
		// One slot per zoom level. Slots 0 to 2 are written directly, so the max zoom level must
		// be at least 3. Levels 1 and 2 map to index 0, level 3 maps to 1, and each later level L
		// maps to L-3, so level 4 also maps to 1.
		zoomLevelMap = new int[this.getMaxZoomLevel()];
		
		zoomLevelMap[0] = 0;
		zoomLevelMap[1] = 0;
		zoomLevelMap[2] = 1;
		for( int i = 3; i < zoomLevelMap.length; ++i ){
			zoomLevelMap[i] = i-2;
		}
		
		zoomSpanMap = new int[this.getMaxZoomLevel()];
		
		zoomSpanMap[0] = 1;
		zoomSpanMap[1] = 3;
		// Middle entries are i+2. The last two are both set to the last level index, so with 18
		// levels entries 15, 16 and 17 all hold 17.
		for( int i = 2; i < zoomSpanMap.length-2; ++i ){
			zoomSpanMap[i] = i+2;
		}
		zoomSpanMap[zoomSpanMap.length-1] = zoomLevelMap.length - 1;
		zoomSpanMap[zoomSpanMap.length-2] = zoomLevelMap.length - 1;
	}
	
	public void zoomInAndUpdate(){
		this.getController().zoomIn();
		// The check is scheduled after zooming so that the new level is picked up.
		this.scheduleMapChangeCheck();
	}
	
	public long getUserId(){
		return userId;
	}
	
	public int getMappedZoomIndex(){
		int zoomLevelIndex = this.getZoomLevel() - 1;//<zoom level从1开始>
		// Level 5 gives slot 4, which holds abstract index 2.
		return zoomLevelMap[zoomLevelIndex];
	}
	//获取最大的Zoom index
	public int getMaxZoomIndex(){
		// With 18 levels this gives 16.
		return this.getMaxZoomLevel() - 2;
	}
	
	public void refresh(){
		this.scheduleMapChangeCheck();
	}
	
	public void refreshState(){
		super.refreshState();
	}
	
	@Override
	public boolean onNotify(UpdatableObservable updatable, Object data) {
		
		IxmeFenLog.i("onNotify");
		
		if( data instanceof AbstractQuery ){
			this.invalidate();
		}
		
		// Always false, whatever the data.
		return false;
	}
	
	public void setUserId(long userId){
		this.userId = userId;
	}
	
	public void setContext(Context mContext){
		this.mContext = mContext;
	}

	public void setAutoNaviWrapper(TouchRunnableCleaner wrapper){
		this.autoNaviWrapper = wrapper;
	}

	/**
	 * A finger on the map cancels the wrapper's queued touch runs before the map handles it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN cancels, so this happens once per gesture, and the event is always
		// passed on to super.
		if (autoNaviWrapper != null && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			autoNaviWrapper.removeTouchRunnable();
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Latitude span of the visible map, in microdegrees.
	 */
	public int getMaxLatSpan(){
		GeoPoint top = getProjection().fromPixels(0, 0);
		GeoPoint bottom = getProjection().fromPixels(0, getHeight());
		// Measured down the left edge, from row 0 to the view height; abs keeps the result
		// positive. A top of 39,900,000 and a bottom of 39,800,000 give 100,000, a tenth of a
		// degree.
		return Math.abs(top.getLatitudeE6() - bottom.getLatitudeE6());
	}

	/**
	 * Longitude span of the visible map, in microdegrees.
	 */
	public int getMaxLonSpan(){
		GeoPoint left = getProjection().fromPixels(0, 0);
		GeoPoint right = getProjection().fromPixels(getWidth(), 0);
		// Measured along the top row, from column 0 to the view width.
		return Math.abs(right.getLongitudeE6() - left.getLongitudeE6());
	}
}

/*
 * Shows the user's own position on an AMap map view as a tinted accuracy circle with a marker
 * bitmap, plus a popup titled with the my-position string. Fixes come in through getOffsetGps,
 * which stores the fix, adds this overlay to the map's overlay list once, can animate the map
 * there, and enables drawing. draw then projects the stored point to pixels on each frame. Taps
 * toggle the popup and any touch on the map hides it. openCustomLocationListener starts the
 * tracker, and onDestory stops it and drops every held reference.
 */
package com.ixmefen.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.OverlayItem;
import com.amap.mapapi.map.ItemizedOverlay;
import com.amap.mapapi.map.ItemizedOverlay.OnFocusChangeListener;
import com.amap.mapapi.map.MapController;
import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.Projection;
import com.ixmefen.app.AMapActivity;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.moment.MyLocationTracker;
import com.xd.jiaoyin.R;

import java.util.ArrayList;

/**
 * 定制自己的位置
 */
public class GaoDeMyLocation extends GaoDeLocation implements OnClickListener, OnFocusChangeListener{

	
	private Drawable itemDrawable;
	private MapView mMapView;
	private MyLocationTracker gps = null;
	GlobalLocation globalLocation = null;
	/**
	 * getOffsetGps rebuilds this list to hold one item, the latest fix, and onDestory sets it to
	 * null.
	 */
	private ArrayList overlayItems  = new ArrayList();
	private View mPopView ;

	/** 每个位置对应的坐标 **/
	private int layout_x = 0;
	private int layout_y = -30; 
	/**
	 * The popup anchor and the target of moveToPosition, set by getOffsetGps and by focus changes.
	 */
	private GeoPoint point = null;
	private String desc = "";
	/**
	 * The latest offset fix, set through setGeoPoint; draw centres the circle on it.
	 */
	GeoPoint geopoint = null;
	float radius = 0;
	MapController mapCtrl = null;
	
	/**
	 * When true, each getOffsetGps call animates the map to the new fix.
	 */
	private boolean autoMove = true;
	/**
	 * Raised only in getOffsetGps after globalLocation is stored, so draw can read its accuracy
	 * without a null check.
	 */
	boolean drawflag = false;
	
	public GaoDeMyLocation(Drawable drawable ,Context context, View popView, MapView mMapView, MapController mapCtrl) {
		super(drawable);
		itemDrawable = drawable;
		this.mMapView = mMapView;
		setOnFocusChangeListener(this);
		// The drawable's bounds must already be set; for example, bounds 0,0,40,50 give x 20 and y
		// -50, which lifts the popup above the marker. Unset bounds give 0 and 0.
		layout_x = itemDrawable.getBounds().centerX();
		layout_y = -itemDrawable.getBounds().height();
		// The map view's context must be an AMapActivity for this cast to work.
		LayoutInflater inflater = ((AMapActivity)mMapView.getContext()).getLayoutInflater();
        mPopView = inflater.inflate(R.layout.gaode_map_poi_popo, null);
		// 81: 底部居中
		this.mMapView.addView(mPopView, new MapView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, 81));
		this.mapCtrl = mapCtrl;
		init(context);
	}

	/**
	 * Reports zero items to the base overlay, so createItem is never asked for one, and the marker
	 * is painted directly in draw.
	 */
	@Override
	public int size() {
		return 0;
	}

	
	
	private void init(Context context) {
		gps = new MyLocationTracker();
	}
	
	/**
	 * Anchors the popup at the current fix by editing its layout params in place, shows only the
	 * title, and then flips visibility: a shown popup is hidden and an invisible or gone one is
	 * shown.
	 */
	private void showMyLocationTitle(){
		MapView.LayoutParams geoLP = (MapView.LayoutParams) mPopView
		.getLayoutParams();
		geoLP.x = layout_x;
		geoLP.y = layout_y;
		point = geopoint;
		geoLP.point = point;
		TextView popTitle = (TextView) mPopView
		.findViewById(R.id.map_poi_title);
		 popTitle.setText(R.string.my_position_title);
		TextView popDescription = (TextView) mPopView
		.findViewById(R.id.map_poi_description);
		 popDescription.setVisibility(View.GONE);
		IxmeFenLog.i("onTap GeoPoint arg0 come in");
		if ((mPopView.getVisibility() != View.INVISIBLE) && (mPopView.getVisibility() != View.GONE)) {
			mPopView.setVisibility(View.GONE);
		}else{
			mPopView.setVisibility(View.VISIBLE);
		}

		
	}
	
	
	public void addOverlay(OverlayItem item) {
		overlayItems.add(item);
		populate();
	}

	public void clear() {
		if(overlayItems!=null){
			overlayItems.clear();
		}
		
	}
	
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		IxmeFenLog.d("draw mylocation shodow :"+shadow);
		// Nothing is drawn before the first getOffsetGps call, because drawflag stays false until
		// then.
		if(drawflag && geopoint!=null){
				Projection projection = mapView.getProjection();
				// The fix's accuracy in meters, drawn as its pixel length at the equator.
				float radius = projection.metersToEquatorPixels(globalLocation.getAccuracy());
				Paint circlePaint = new Paint();
				Point point = new Point();
				// toPixels fills point with the fix's screen coordinates for the current zoom and
				// pan.
				mapView.getProjection().toPixels(geopoint, point);
				circlePaint.setStrokeWidth(1);
				// The later setAlpha replaces the 225, so the colour is painted at 150 of 255.
				circlePaint.setARGB(225, 131, 182, 222);
				circlePaint.setAlpha(150);
				circlePaint.setAntiAlias(true);
				IxmeFenLog.d("draw mylocation radius :"+radius+"\t"+point.x+"     y is:"+point.y);
				// Draws only when the projected point lies strictly right of and below the view's
				// top-left corner, so the abs calls leave the values unchanged.
				if(point.x>0&&point.y>0){
					canvas.drawCircle(Math.abs(point.x), Math.abs(point.y), Math.abs(radius), circlePaint);	
					// itemDrawable must be a BitmapDrawable; the bitmap is shifted left and up
					// from the fix by the two dimension resources.
					canvas.drawBitmap(((BitmapDrawable) itemDrawable).getBitmap(), Math.abs(point.x) - AppComponents.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.click_rect_my_position_left), Math.abs(point.y) - AppComponents.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.click_rect_my_position_top) , null); 		
				}
				
				super.draw(canvas, mapView, shadow);
			
		}
	
		
	}


	@Override
	protected OverlayItem createItem(int index) {
		return null;
	}

	@Override
	public void onClick(View view) {
		if(mPopView!=null){
			 mPopView.setVisibility(View.GONE);
		 }
		
	}
	

	/**
	 * Stops tracker updates and then nulls the view, map, controller, drawable, tracker and list
	 * references.
	 */
	public void onDestory(){
		IxmeFenLog.i("onDestory------");
		if(gps!=null){
			gps.removeObserve();
		}
		mPopView = null;
		mapCtrl = null;
		mMapView = null;
		itemDrawable = null;
		gps = null;
		overlayItems = null;
		
	}

	@Override
	public void onFocusChanged(ItemizedOverlay overlay, OverlayItem item) {
		if(item!=null){
			IxmeFenLog.i("onFocusChanged");
			MapView.LayoutParams geoLP = (MapView.LayoutParams) mPopView
			.getLayoutParams();
			geoLP.x = layout_x;
			geoLP.y = layout_y;
			if(item.getPoint()==null&&geopoint!=null)
			 {
				point = geopoint;
			 }else if(item.getPoint()!=null)
			 {
				 point = item.getPoint();
			 }
			point = item.getPoint();
			geoLP.point =point;
		
			TextView popTitle = (TextView) mPopView
			.findViewById(R.id.map_poi_title);
			 popTitle.setText(R.string.my_position_title);
			 
			TextView popDescription = (TextView) mPopView
			.findViewById(R.id.map_poi_description);
			// Items built by getOffsetGps carry an empty snippet, so their description stays
			// hidden.
			if(item.getSnippet()!=null&&!"".equals(item.getSnippet())){
				desc = item.getSnippet();						
				popDescription.setText(desc);
				popDescription.setVisibility(View.VISIBLE);
			}else{
				popDescription.setVisibility(View.GONE);
			}
			LinearLayout layout = (LinearLayout) mPopView
			.findViewById(R.id.map_poi_popolayout);
			layout.setOnClickListener(this);
			mMapView.updateViewLayout(mPopView, geoLP);
			 mPopView.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	public void onLocationChanged(Location location) {
		IxmeFenLog.i("onLocationChanged");
		
	}
	
	@Override
	protected boolean onTap(int index) {
		IxmeFenLog.i("onTap int arg0 :"+index);
		if(mPopView!=null){
			if ((mPopView.getVisibility() != View.INVISIBLE) && (mPopView.getVisibility() != View.GONE)) {
				mPopView.setVisibility(View.GONE);
			}else{
				mPopView.setVisibility(View.VISIBLE);
			}

		}

		return super.onTap(index);
	}



	@Override
	public boolean onTap(GeoPoint tapPoint, MapView mapView) {
		// Lets the base class see the tap, toggles the title popup, and always reports the tap as
		// consumed.
		IxmeFenLog.i("onTap GeoPoint arg0 :"+mPopView);
		super.onTap(tapPoint, mapView);
		showMyLocationTitle();
		
		return true;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event, MapView mapView) {
		if(mPopView!=null){
			 mPopView.setVisibility(View.GONE);
		 }

		return false;
	}
	
	/**
	 * Registers this overlay as the tracker's listener before opening it, so the tracker's
	 * callbacks reach this object.
	 */
	public void openCustomLocationListener(){
		gps.setListener(this);
		gps.openCustomLocationListener();
	}
	
	public void removeObserve(){
		if(gps!=null){
			gps.removeObserve();
		}
	}
	
	public void setAutoMove(boolean autoMove){
		this.autoMove = autoMove;
	}

	/**
	 * Order matters: geopoint is set first for draw and the popup, the list is rebuilt to one
	 * item, and drawflag is raised just before populate. The overlay is added to the map's overlay
	 * list once, when it is not already there.
	 */
	@Override
	public void getOffsetGps(GlobalLocation globalLocation) {
		 getOffsetLocation( globalLocation);
		this.globalLocation = globalLocation;
		setGeoPoint( globalLocation.getOffsetLatitude(), globalLocation.getOffsetLongitude());
		IxmeFenLog.i("MyLocation", "getOffsetLatitude :"+globalLocation.getOffsetLatitude());
		IxmeFenLog.i("MyLocation", "getOffsetLongitude :"+globalLocation.getOffsetLongitude());
		// Converts degrees to integer microdegrees; for example, 39.9 gives about 39900000, and
		// the cast drops any fraction.
		GeoPoint gPoint = new GeoPoint((int) (globalLocation.getOffsetLatitude() * 1E6), (int) (globalLocation.getOffsetLongitude() * 1E6));
		overlayItems.clear();
		OverlayItem oLocation =new OverlayItem(gPoint, AppComponents.getInstance().getContext().getString(R.string.my_position_title), "");
		overlayItems.add(oLocation);
		if(autoMove){
			IxmeFenLog.i("getOffsetGps------");
			// Uses the map view's own controller here, while moveToPosition uses the mapCtrl
			// passed to the constructor.
			mMapView.getController().animateTo(gPoint);
		}
		 IxmeFenLog.i("getOffsetGps------");
		// The check keeps repeated fixes from adding this overlay to the list more than once.
		if(!mMapView.getOverlays().contains(this)){
			mMapView.getOverlays().add(this);
		}
		point = gPoint;
		drawflag = true;
		populate();

	
	}

	@Override
	public void getOffsetLocation(GlobalLocation location) {
	}

	@Override
	public void getOrginGps(Location location) {
		if(location!=null){
						onLocationChanged(location);
						IxmeFenLog.i("MyLocation", "Latitude :"+location.getLatitude());
						IxmeFenLog.i("MyLocation", "Longitude :"+location.getLongitude());
		}

	}
	

	/**
	 * The product is a double and the cast truncates toward zero; for example, -33.5 becomes
	 * -33500000.
	 */
	public void setGeoPoint(float latitude, float longitude){
		geopoint = new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));
	}
	
	/**
	 * Animates to the last anchor point. It does nothing before any fix has set one, or after
	 * onDestory clears the controller.
	 */
	public void moveToPosition(){
		IxmeFenLog.i("moveToPosition");
		if(point!=null&&mapCtrl!=null){
			IxmeFenLog.i("moveToPosition move to");
			mapCtrl.animateTo(point);
		}
	}

}

/*
 * Map overlay that shows the user's current position as a single marker, an accuracy circle and a
 * popup bubble. Offset fixes arrive through getOffsetGps, which does several things: it replaces
 * the marker, stores the fix and its point, optionally pans the map there, and adds this overlay
 * to the map once. After that first fix, draw paints a translucent circle sized by the fix's
 * accuracy. Focusing an item moves the shared popup view to that item's point and fills in its
 * text, and any touch on the map hides the popup. openCustomLocationListener starts the tracker
 * with this overlay as its listener, and onDestory releases the tracker and clears every held
 * reference.
 */
package com.ixmefen.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.google.android.maps.Projection;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.moment.MyLocationTracker;
import com.ixmefen.utility.GlobalLocation;
import com.ixmefen.utility.IxmeFenLog;
import com.xd.jiaoyin.R;

import java.util.ArrayList;

public class MyLocationOverlay extends LocationOverlay 
		implements View.OnClickListener, ItemizedOverlay.OnFocusChangeListener{
	
	public static final String LOG_TAG = "gps_mylocation";
	public static final int DEFAULT_OFFSET_X = 0;
	public static final int DEFAULT_OFFSET_Y = 0;
	private MyLocationTracker gps = null;
	GlobalLocation globalLocation=null;
	private ArrayList<OverlayItem> overlayItems = new ArrayList<OverlayItem>();
	
	private int layout_x = DEFAULT_OFFSET_X;
	/**
	 * This starting value is replaced in the constructor by one based on the marker size.
	 */
	private int layout_y = DEFAULT_OFFSET_Y - 30;
	private GeoPoint point=null;
	private String desc="";
	
	GeoPoint geopoint=null;
	float radius=0;
	MapController mapController=null;
	
	private boolean autoMove=true;
	
	/**
	 * Becomes true on the first offset fix, and only then does draw paint the accuracy circle.
	 */
	boolean drawflag=false;
	
	private Drawable itemDrawable;
	private View mPopView;
	private MapView mMapView;
	
	public MyLocationOverlay(Drawable defaultMarker, Context context, View poptext, MapView mapview, MapController controller) {
		super(defaultMarker);
		itemDrawable = defaultMarker;
		mMapView = mapview;
		this.setOnFocusChangeListener(this);
		// The offsets come from the marker's bounds, so those bounds must be set before
		// construction. For example, bounds (0,0,40,60) give x = 20 and y = -60.
		layout_x = itemDrawable.getBounds().centerX();
		//For correct position of the pop view
		layout_y = -itemDrawable.getBounds().height();
		mPopView = poptext;
		mapController = controller;
		init(context);
	}
	
	private void init(Context context) {
		gps = new MyLocationTracker();
	}
	
	
	public void addOverlay(OverlayItem overlay) {
		overlayItems.add(overlay);
		// populate must follow every change to the list so the base overlay rebuilds its items
		// from createItem and size.
		populate();
	}

	public void clear() {
		if ( null != this.overlayItems ) {
			this.overlayItems.clear();
		}
		populate();
	}
	
	@Override
	protected OverlayItem createItem(int i) {
		return overlayItems.get(i);
	}
	
	@Override
	public boolean draw(Canvas canvas,
			MapView mapView,
            boolean shadow,
            long when){
		
		super.draw(canvas, mapView, shadow, when);
		IxmeFenLog.d("draw mylocation");
		// The geopoint check comes before globalLocation is read; both are set together in
		// getOffsetGps.
		if(drawflag&&geopoint!=null){
			Projection projection = mapView.getProjection();
			// The radius is the fix's accuracy in meters, converted to pixels at the equator scale.
			float thisRadius = projection.metersToEquatorPixels(globalLocation.getAccuracy());
			Paint paint = new Paint();
			Point point = new Point();
			mapView.getProjection().toPixels(geopoint, point);
	        paint.setStrokeWidth(1.0f);            
	        // setAlpha then overrides the 155 alpha set here, so the circle is this blue at alpha
	        // 30 out of 255.
	        paint.setARGB(155, 0, 71, 190);
	        paint.setAlpha(30);
	        paint.setAntiAlias(true);
	        canvas.drawCircle(point.x, point.y, thisRadius, paint);
		}
		// Returning false asks for no immediate redraw.
		return false;
	}
	
	@Override
	public void getOffsetGps(GlobalLocation g) {
		getOffsetLocation(g);
		globalLocation=g;
		setGeoPoint(g.getOffsetLatitude(),g.getOffsetLongitude());
		// Degrees are scaled by 1e6 into the integer microdegrees GeoPoint takes. For example,
		// latitude 31.5 becomes 31500000, and the cast truncates any fraction.
		GeoPoint point = new GeoPoint((int)(g.getOffsetLatitude()*1e6), (int)(g.getOffsetLongitude()*1e6));
		// The list is cleared first, so the overlay holds only the latest fix.
		overlayItems.clear();
		overlayItems.add(new OverlayItem(point,AppComponents.getInstance().getContext().getString(R.string.current_location),""));
		if (autoMove){
			mapController.animateTo(point);
		}
		this.point=point;
		drawflag=true;
		// The overlay is added only when it is not already on the map, so repeated fixes never
		// stack copies of it.
		if (!mMapView.getOverlays().contains(this))
			mMapView.getOverlays().add(this);
		populate();
	}

	@Override
	public void getOffsetLocation(GlobalLocation g) {
	}

	@Override
	public void getOrginGps(Location location) {
		// Raw fixes are passed on only when non-null.
		if(location!=null)
			onLocationChanged(location);
	}

	public void moveToPosition() {
		IxmeFenLog.i("moveToPosition");
		// Does nothing until a fix has set the point or after onDestory has cleared the
		// controller.
		if ( null != this.point && null != mapController ) {
			IxmeFenLog.i("moveToPosition move to");
			mapController.animateTo(point);
		}
	}

	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * Stops the tracker before dropping it. The item list and map references become null, so the
	 * overlay must not be used after this call.
	 */
	public void onDestory() {
		IxmeFenLog.i("onDestory------");
		if ( null != gps )
			gps.removeObserve();
		mPopView = null;
		mapController = null;
		mMapView = null;
		itemDrawable = null;
		gps = null;
		overlayItems = null;
	}
	
	@Override
	public void onFocusChanged(ItemizedOverlay overlay, OverlayItem item) {
		if (item != null && mPopView != null) {
			// The popup view must already be a child of the map, so that its layout params are
			// MapView.LayoutParams.
			MapView.LayoutParams layout = (MapView.LayoutParams) mPopView.getLayoutParams();
			layout.x = layout_x;
			layout.y = layout_y;
			// An item without a point falls back to the last fix's geopoint. If both are null, the
			// previous point is kept.
			if(item.getPoint()==null&&geopoint!=null){
				point=geopoint;
			}
			else if (item.getPoint() != null){
				point = item.getPoint();
			}
			layout.point = point ;
			
			TextView title = (TextView) mPopView.findViewById(R.id.bubbleitem_title);
			title.setText(R.string.current_location);
			
			TextView snippet = (TextView) mPopView.findViewById(R.id.bubbleitem_description);
			// An empty or null snippet hides the description line instead of showing blank text.
			if (null != item.getSnippet() && !"".equals(item.getSnippet())) {
				desc=item.getSnippet();
				snippet.setText(desc);
				snippet.setVisibility(View.VISIBLE);
			}
			else {
				snippet.setVisibility(View.GONE);
			}
			 
			LinearLayout tvLayout = (LinearLayout)mPopView.findViewById(R.id.map_item_view);
			tvLayout.setOnClickListener(this);
			mMapView.updateViewLayout(mPopView, layout);
			mPopView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onLocationChanged(Location location) {
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent e, MapView mapView) {
		// Any touch on the map hides the popup. Returning false lets the map and other overlays
		// still handle the event.
		if ( null != mPopView )
			mPopView.setVisibility(View.GONE);
		
		return false;
	}
	
	public void openCustomLocationListener(){
		// The tracker is created in the constructor, so this works only before onDestory.
		gps.setListener(this);
		gps.openCustomLocationListener();
	}
	
	public void removeObserve() {
		if ( null != this.gps ) {
			this.gps.removeObserve();
		}
	}
	
	public void setAutoMove(boolean autoMove) {
		this.autoMove = autoMove;
	}
	
	public void setGeoPoint(float lat,float lon){
		geopoint = new GeoPoint((int)(lat*1E6), (int)(lon*1E6));
	}

	
	@Override
	public int size() {
		return overlayItems.size();
	}
	
}

/*
 * Shows either the user's own position or one place marker on a map view. Each show method empties
 * the map's overlay list before adding its own overlay, so only the one shown last stays on the
 * map. Both overlays are made lazily, share one popup view from initPopView, and are reused, and
 * this layer listens to the location overlay. After clear the map reference is null, so the show
 * methods must not run again.
 */
package com.ixmefen.widget;

import android.graphics.drawable.Drawable;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;

import com.xd.jiaoyin.R;
import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.OverlayItem;
import com.amap.mapapi.map.MapView;
import com.ixmefen.app.AMapActivity;
import com.ixmefen.utility.GaoDePlaceOverlay;
import com.ixmefen.utility.GlobalLocation;
import com.ixmefen.utility.IxmeFenLog;

public class MapLocationLayer implements OverlayLocationListener {

	private MapView mapView_ = null;
	private CustomGaoDeLocationOverlay whereIAm_ = null;
	private GaoDePlaceOverlay wherePlaceIs_ = null;

	private View popView = null;
	
	public MapLocationLayer(MapView v){
		mapView_ = v;
	}
	
	public MapView getMapView(){
		return mapView_;
	}
	
	/**
	 * Releases both overlays, then drops every reference, so the layer cannot be used afterwards.
	 */
	public void clear() {
		IxmeFenLog.i("clear   asds" + whereIAm_);
		if (whereIAm_ != null)
			whereIAm_.onDestory();
		whereIAm_ = null;
		
		if (wherePlaceIs_ != null)
			wherePlaceIs_.clear();
		wherePlaceIs_ = null;
		
		mapView_ = null;
		
		popView = null;
	}
	
	/**
	 * The popup is inflated and added to the map only once, which needs the map's context to be an
	 * AMapActivity; every call leaves it hidden.
	 */
	private void initPopView(){
		if (popView == null){
			 LayoutInflater inflater = ((AMapActivity)mapView_.getContext()).getLayoutInflater();
			 popView = inflater.inflate(R.layout.oveylay_popupview, null);
			 mapView_.addView(popView, new MapView.LayoutParams(
					 MapView.LayoutParams.WRAP_CONTENT,
					 MapView.LayoutParams.WRAP_CONTENT,
					 null,
					 81));
		}
		popView.setVisibility(View.GONE);
	}
	
	/**
	 * As listener of the location overlay, this layer passes fixes through unchanged and ignores
	 * offset updates.
	 */
	@Override
	public Location getCustomLocation(Location location) {
		return location;
	}

	@Override
	public void onOffsetLocation(GlobalLocation l) {
	}
	/**
	 * Shows the user's position again with auto-move, but only if an earlier showMyLocation
	 * created the overlay.
	 */
	public void showLocation(){
		if (whereIAm_ != null)
			showMyLocation(true);
	}
	/**
	 * show my location
	 */
	public void showMyLocation(boolean autoMove){
		mapView_.setVisibility(View.VISIBLE);
		
		if (whereIAm_ == null){
			Drawable markerIcon = mapView_.getResources().getDrawable(R.drawable.my_location_mark);
			// These bounds put the marker's bottom centre on the point: x runs from −w/2 to w/2
			// and y from −h to 0.
			markerIcon.setBounds(-markerIcon.getIntrinsicWidth() / 2,
	                -markerIcon.getIntrinsicHeight(),
	                markerIcon.getIntrinsicWidth() / 2, 0);
			
			initPopView();
			
			whereIAm_ = new CustomGaoDeLocationOverlay(markerIcon,
					mapView_.getContext(),popView, mapView_,mapView_.getController());
		}
		
		// Emptying the overlays also takes a shown place marker off the map, although
		// wherePlaceIs_ is kept.
		mapView_.getOverlays().clear();
		
		whereIAm_.openCustomLocationListener();
		whereIAm_.setListener(this);
		whereIAm_.setAutoMove(autoMove);
		
		mapView_.getOverlays().add(whereIAm_);
	}
	
	
	public void hideMyLocation() {
		// Removes all overlays, the place marker included, but only once the location overlay
		// exists.
		if (whereIAm_ != null ){
			if(mapView_ != null) {
				mapView_.getOverlays().clear();
			}
		}
	}

	public void removeGpsOberve() {
		if (whereIAm_ != null ){
			whereIAm_.removeObserve();
		}
	}
	
	public void setMyLocationAutoMove(boolean moveToCenter){
		if(whereIAm_ != null )
			whereIAm_.setAutoMove(moveToCenter);
	}
	
	/**
	 * show place
	 */
	
	public void showPlace(GlobalLocation l){
		showPlace(l, "", "");
	}
	
	/**
	 * Null title or content become empty strings. The user's position is hidden first, even when l
	 * is null or invalid and nothing else happens.
	 */
	public void showPlace(GlobalLocation l,String title, String content){
		hideMyLocation();
		
		if(l == null || !l.isValid()){
			return;
		}
		
		if(title == null)
			title = "";
		if(content == null)
			content = "";
		
		mapView_.setVisibility(View.VISIBLE);
		
		// Degrees become integer microdegrees by truncation; 30.5 becomes 30500000.
		GeoPoint locationPoint = new GeoPoint((int)(l.getLatitude()*1E6),
				(int)(l.getLongitude()*1E6));
		
		if (wherePlaceIs_ == null){
			Drawable markerIcon = mapView_.getResources().getDrawable(R.drawable.location_mark);
			markerIcon.setBounds( -markerIcon.getIntrinsicWidth()/2,-markerIcon.getIntrinsicHeight(),
					markerIcon.getIntrinsicWidth() /2,0);
			
			initPopView();
			wherePlaceIs_ = new GaoDePlaceOverlay(markerIcon,popView
					,mapView_);
		}
		
		IxmeFenLog.i("PlacePreview", "locationPoint getLatitude is" + locationPoint.getLatitudeE6());
		IxmeFenLog.i("PlacePreview", "locationPoint getLongitude is" + locationPoint.getLongitudeE6());
		
		// Clearing first keeps the overlay at one item, replaced on each call.
		wherePlaceIs_.clear();
		OverlayItem item = new OverlayItem(locationPoint, title, content);
		wherePlaceIs_.addOverlayItem(item);
		
		mapView_.getOverlays().clear();
		mapView_.getOverlays().add(wherePlaceIs_);
		
		// Centres the map on the point at once, then also animates to it.
		mapView_.getController().setCenter(locationPoint);
		mapView_.getController().animateTo(locationPoint);
		
	}
	
	/**
	 * Dropping the overlay makes the next showPlace build a new one.
	 */
	public void hidePlaceLocation(){
		if (wherePlaceIs_ != null)
		{
			if (mapView_ != null){
				mapView_.getOverlays().remove(wherePlaceIs_);
			}
			wherePlaceIs_ = null;
		}
	}
}

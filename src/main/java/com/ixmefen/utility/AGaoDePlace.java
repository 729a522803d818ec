/*
 * Runs the map of the place-picking screen inside an AMapActivity. initMapView sets up the view, a
 * CustomGaoDeLocationOverlay that reports to a PlaceWrapper, and two GaoDePlaceOverlay pin layers.
 * firstOverlay holds search results and localFirstOverlay holds local places, and both share one
 * popup view. initMapView must run before any other method. setOffsetMyLocation must run before
 * showLocalPlaceList, because distances are measured from that location. clear removes the
 * location observer, empties both pin layers and nulls every reference.
 */
package com.ixmefen.utility;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.view.View;
import android.widget.ProgressBar;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.OverlayItem;
import com.amap.mapapi.map.MapController;
import com.amap.mapapi.map.MapView;
import com.ixmefen.app.AMapActivity;
import com.ixmefen.widget.CustomGaoDeLocationOverlay;
import com.ixmefen.widget.PlaceListAdapter;
import com.xd.jiaoyin.R;

import java.util.ArrayList;
import java.util.List;

public class AGaoDePlace {
	
	GeoPoint locationPoint = null;
	MapView mapView = null;
	/**
	 * Starting zoom, applied once in initMapView.
	 */
	int zoonLevel = 15;
	MapController mapController = null;
	CustomGaoDeLocationOverlay whereAmI = null;
	GaoDePlaceOverlay localFirstOverlay = null;
	GaoDePlaceOverlay firstOverlay = null;
	List mapOverlays = null;
	boolean firstOnCreate = false;
	
	View popView = null;
	
	/**
	 * Passed to every GaoDePlaceOverlay this class creates.
	 */
	private boolean forResult = true;

	/**
	 * Reference point for setNewDistance. It is set only through setOffsetMyLocation.
	 */
	GlobalLocation globalLocation = null;
	
	private Context mContext;
	
	public AGaoDePlace(boolean forResult,Context context){
		this.forResult = forResult;
		this.mContext = context;
	}
	
	/**
	 * Needs mapView, so it runs only from initMapView after the view lookup. The popup is inflated
	 * and attached once, hidden until an overlay shows it.
	 */
	private void initPopView(){
		if(popView == null){
			popView = ((AMapActivity)mContext).getLayoutInflater().inflate(R.layout.place_popview, null);
			// 81: bottom | center_horizontal
			mapView.addView(popView, new MapView.LayoutParams
					(MapView.LayoutParams.WRAP_CONTENT,
							MapView.LayoutParams.WRAP_CONTENT,
							null,
							81));
			popView.setVisibility(View.GONE);
		}
		
		// These bounds put the marker's bottom centre on the anchor. For a 40x60 image they are
		// (-20,-60,20,0), so the tip sits on the geo point.
		Drawable defaultPinMarker = mContext.getResources().getDrawable(R.drawable.red_tick);
		defaultPinMarker.setBounds(
				-defaultPinMarker.getIntrinsicWidth()/2,
				-defaultPinMarker.getIntrinsicHeight(),
				defaultPinMarker.getIntrinsicWidth()/2,
				0);
		// localFirstOverlay is kept if it already exists, while initMapView builds a new
		// firstOverlay on every call.
		if(localFirstOverlay==null){
			localFirstOverlay = new GaoDePlaceOverlay(defaultPinMarker,popView,mapView,forResult);
		}
	}
	
	/**
	 * Overwrites each place's stored distance with its distance from globalLocation, computed by
	 * Common.calculateDistance.
	 */
	private void setNewDistance(ArrayList<LocalPlace> placeArray){
		for(LocalPlace place:placeArray){
				IxmeFenLog.i("setNewDistance before is:" + place.getDistance());
				int newdistance = Common.calculateDistance(place.getPlace(),globalLocation);
				
				place.setDistance(newdistance);
				IxmeFenLog.i("setNewDistance after is:" + place.getDistance());
		}
	}
	
	public void clear() {
		if(whereAmI!=null){
			// The location overlay is detached before its reference is nulled below.
			whereAmI.removeObserve();
		}
		if(firstOverlay != null){
			firstOverlay.clear();
		}
		firstOverlay = null;
		if(localFirstOverlay != null){
			localFirstOverlay.clear();
		}
		localFirstOverlay = null;
		mapOverlays = null;
		mapView = null;
		popView = null;
		whereAmI = null;
		globalLocation = null;
		mContext = null;
	}
	
	public void initMapView(Drawable drawable,LocationManager locationManager,PlaceWrapper placeWrapper){
		mapView = (MapView)((AMapActivity)mContext).findViewById(R.id.place_mapView);
		mapView.setBuiltInZoomControls(true);
		mapView.setTraffic(true);
		mapView.setSatellite(false);
		mapController = mapView.getController();
		mapController.setZoom(zoonLevel);
		
		initPopView();
		// Takes popView, so initPopView must run first.
		whereAmI = new CustomGaoDeLocationOverlay(drawable, (AMapActivity)mContext, popView, mapView, mapController);
		whereAmI.setAutoMove(true);
		whereAmI.setListener(placeWrapper);
		whereAmI.openCustomLocationListener();
		mapView.postInvalidate();
		
		Drawable defaultPinMarker = mContext.getResources().getDrawable(R.drawable.red_tick);
		defaultPinMarker.setBounds(
				-defaultPinMarker.getIntrinsicWidth()/2,
				-defaultPinMarker.getIntrinsicHeight(),
				defaultPinMarker.getIntrinsicWidth()/2,
				0);

		firstOverlay = new GaoDePlaceOverlay(defaultPinMarker,popView,mapView,forResult);
		
	}
	
	/**
	 * Requires initMapView to have created whereAmI.
	 */
	public void moveToPosition(){
		whereAmI.moveToPosition();
	}
	
	/**
	 * Requires initMapView to have run. The overlay is always detached first, and old results are
	 * cleared only when it is non-empty. Items are added in list order, and setPlaces gets the same list, so item
	 * indexes match list indexes.
	 */
	public void onNotifySuccess(ArrayList<Place> places){
		//将搜索得到的place定为位置
		mapOverlays = mapView.getOverlays();
		
		mapOverlays.remove(firstOverlay);
		if(firstOverlay != null && firstOverlay.size() > 0){
        	mapOverlays.remove(firstOverlay);
        	firstOverlay.clear();
        	mapView.invalidate();
        }
		
		for (final Place place_ : places) {
			// Coordinates go through Double.valueOf, are scaled by 1E6 and truncated to int
			// microdegrees.
			GeoPoint geoPoint = new GeoPoint(
					(new Double(Double.valueOf(place_.getLocation()
							.getLatitude()) * 1E6)).intValue(),
					(new Double(Double.valueOf(place_.getLocation()
							.getLongitude()) * 1E6)).intValue());
			OverlayItem overLayItem = new OverlayItem(geoPoint,place_.getName(),place_.getAddress());
			firstOverlay.addOverlayItem(overLayItem);
		}
		// Called after all items are added, so the overlay receives the place list that matches
		// its items.
		firstOverlay.setPlaces(places);
	 	mapOverlays.add(firstOverlay);
		mapView.invalidate();
	}
	
	/**
	 * Rebuilds the local pins from the list. Entries whose getPlace is null get no pin. Unlike
	 * showLocalPlaceList, this does not call setLocalPlaces and adds the overlay even when it has
	 * no items.
	 */
	public void onResumeLocalPlace(ArrayList<LocalPlace> places){
		mapOverlays = mapView.getOverlays();
		
		mapOverlays.remove(localFirstOverlay);
		if(localFirstOverlay != null && localFirstOverlay.size() > 0){
        	mapOverlays.remove(localFirstOverlay);
        	localFirstOverlay.clear();
		}
		for (LocalPlace nearByplace:places) {
			Place place_ = nearByplace.getPlace();
			if(place_ != null){
				locationPoint = new GeoPoint(
						(new Double(Double.valueOf(place_.getLocation()
								.getLatitude()) * 1E6)).intValue(),
						(new Double(Double.valueOf(place_.getLocation()
								.getLongitude()) * 1E6)).intValue());
				OverlayItem drawableOverlayItem = new OverlayItem(locationPoint,place_.getName(),place_.getAddress());
				localFirstOverlay.addOverlayItem(drawableOverlayItem);
			}
		}

		mapOverlays.add(localFirstOverlay);
		mapView.invalidate();
	}
	
	public void setOffsetMyLocation(GlobalLocation location){
		globalLocation = location;
	}

	/**
	 * Hides the loading bar, recomputes distances, lets the adapter drop far places, then redraws
	 * the local pins from the same list.
	 */
	public void showLocalPlaceList(ArrayList<LocalPlace> searchList,PlaceListAdapter placeListAdapter){
		
		ProgressBar progressBar = ((ProgressBar) ((AMapActivity)mContext)
				.findViewById(R.id.place_select_loadingBar));
		progressBar.setVisibility(View.GONE);
		
		// Distances are refreshed before removeFarPlaces sees the list.
		setNewDistance(searchList);
		
		placeListAdapter.removeFarPlaces(searchList);
		
		mapOverlays = mapView.getOverlays();
		// The local overlay is always detached, and its old items are cleared when it has any.
		mapOverlays.remove(localFirstOverlay);
		if(localFirstOverlay.size() > 0){
			localFirstOverlay.clear();
			mapView.invalidate();
		}
		Place place_ = null;
		locationPoint = null;
		
		for (LocalPlace nearByplace:searchList) {
			place_ = nearByplace.getPlace(); 
			if(place_ != null){
				locationPoint = new GeoPoint(
						(new Double(Double.valueOf(place_.getLocation()
								.getLatitude()) * 1E6)).intValue(),
						(new Double(Double.valueOf(place_.getLocation()
								.getLongitude()) * 1E6)).intValue());
				OverlayItem drawableOverlayItem = new OverlayItem(locationPoint,place_.getName(),place_.getAddress());
				localFirstOverlay.addOverlayItem(drawableOverlayItem);
			}
		}
		// The overlay is attached only when it has at least one pin. setLocalPlaces gets the full
		// list, including entries with no place.
		if(localFirstOverlay.size() != 0){
			localFirstOverlay.setLocalPlaces(searchList);
			mapOverlays.add(localFirstOverlay);
		}
		
		mapView.invalidate();
	}


	
}

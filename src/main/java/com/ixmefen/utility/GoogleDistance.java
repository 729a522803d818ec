/*
 * Drives a Google Maps view for a distance screen. initMap configures the view and builds a
 * LocationMapController whose offset and raw-location callbacks are forwarded to a registered
 * DistanceWrapper. In place mode it shows the target place and hides the user's own marker;
 * otherwise it centres on the given location. clear drops every reference.
 */
package com.ixmefen.utility;

import android.content.Context;
import android.location.Location;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.ixmefen.widget.LocationMapController;
import com.xd.jiaoyin.DistanceActivity;
import com.xd.jiaoyin.R;

public class GoogleDistance {
	LocationMapController placePreview_ = null;
	DistanceWrapper distanceWrapper_ = null;
	MapView mapView = null;

	private void showLocation(MapView mapView_, GlobalLocation location,
			DistanceWrapper.Place place, boolean mode) {
		// The overrides read distanceWrapper_ when each callback runs, so addObserver may be
		// called before or after initMap.
		placePreview_ = new LocationMapController(mapView_) {

			@Override
			public void onOffsetLocation(GlobalLocation location) {
				super.onOffsetLocation(location);
				if (distanceWrapper_ != null) {
					distanceWrapper_.globalLocationCallBack(location);
					distanceWrapper_.calcDistanceCallBack(location);
				}
			}

			@Override
			public Location getCustomLocation(Location location) {
				if (distanceWrapper_ != null) {
					distanceWrapper_.locationCallBack(location);
				}

				return super.getCustomLocation(location);
			}

		};
		if (mode) {
			placePreview_.showMyLocation(false);
			placePreview_.showPlace(location, place.placeName, place.address);
		}
	}

	public void initMap(GlobalLocation location, DistanceWrapper.Place place, boolean mode,
			Context context) {
		// The context must be the DistanceActivity that holds the map view.
		mapView = (MapView) ((DistanceActivity) context)
				.findViewById(R.id.mapView);
		mapView.setBuiltInZoomControls(true);
		mapView.setTraffic(true);
		mapView.setSatellite(false);
		mapView.getController().setZoom(17);
		showLocation(mapView, location, place, mode);
		if (!mode) {
			GeoPoint gPoint = new GeoPoint((int) (location.getLatitude() * 1E6),(int) (location.getLongitude() * 1E6));
			mapView.getController().setCenter(gPoint);
			mapView.getController().animateTo(gPoint);
		}
	}

	/**
	 * Zoom follows only the first element, so the array must hold at least one value; nothing
	 * happens before initMap.
	 */
	public void setCalcDistance(float distance[]) {
		if(mapView!=null){
		mapView.getController().setZoom(MapHelper.getZoomLevelFromDistance(distance[0]));
		}
	}
	
	public void showPlace(GlobalLocation location,String placeName,String placeAddress,boolean mode) {
		// Place mode needs the placePreview_ built by initMap; the other branch centres the map
		// view that initMap stored.
		if(mode){
			placePreview_.showMyLocation(false);
			placePreview_.showPlace(location, placeName, placeAddress);
		}else{
			GeoPoint gPoint = new GeoPoint((int) (location.getLatitude() * 1E6),(int) (location.getLongitude() * 1E6));
			mapView.getController().setCenter(gPoint);
			mapView.getController().animateTo(gPoint);
			
		}
	}

	public void addObserver(DistanceWrapper distanceWrapper) {
		distanceWrapper_ = distanceWrapper;
	}

	public void clear() {
		if (placePreview_ != null) {
			placePreview_.clear();
		}
		placePreview_ = null;
		distanceWrapper_ = null;
		mapView = null;

	}

}

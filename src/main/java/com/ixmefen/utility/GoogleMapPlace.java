/*
 * Shows places on a map inside a MapActivity and lets the user pick one. initMapView has to run
 * first: it finds the map view, sets the zoom, builds the shared pop view and the location
 * overlay, and creates firstOverlay. After that, onNotifySuccess redraws firstOverlay from a list
 * of Place items, while showLocalPlaceList and onResumeLocalPlace redraw localFirstOverlay from
 * LocalPlace items. Distances for local places come from the location stored by
 * setOffsetMyLocation. clear undoes all of this.
 */
package com.ixmefen.utility;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.view.View;
import android.widget.ProgressBar;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.ixmefen.widget.GoogleLocationOverlay;
import com.ixmefen.widget.PlaceListAdapter;
import com.xd.jiaoyin.R;

import java.util.ArrayList;
import java.util.List;

public class GoogleMapPlace {
	/**
	 * Point last built by showLocalPlaceList or onResumeLocalPlace; after showLocalPlaceList it is
	 * the point of the last place with a location, or null when none had one.
	 */
	GeoPoint locationPoint = null;
	MapView mapView = null;
	/**
	 * Zoom applied once when initMapView sets up the controller.
	 */
	int zoonLevel = 15;
	MapController mapController = null;
	GoogleLocationOverlay whereAmI = null;
	/**
	 * Overlay for local places; initPopView creates it only while it is null, so repeated
	 * initMapView calls keep the same instance until clear.
	 */
	FirstOverlay localFirstOverlay = null;
	/**
	 * Overlay for places passed to onNotifySuccess; every initMapView call replaces it with a new
	 * instance.
	 */
	FirstOverlay firstOverlay = null;
	/**
	 * The map view's own overlay list, fetched again at the start of each update method.
	 */
	List mapOverlays = null;
	boolean firstOnCreate = false;
	View popView = null;
	private boolean forResult = true;
	GlobalLocation globalLocation = null;
	private Context mContext = null;

	public GoogleMapPlace(boolean forResult,Context mContext) {
		super();
		this.forResult = forResult;
		this.mContext = mContext;
	}

	/**
	 * Needs mapView to be set, which is why initMapView calls it only after the lookup. The pop
	 * view is inflated and attached once, aligned bottom-centre with no map point, and hidden;
	 * both overlays and the location overlay share it.
	 */
	private void initPopView() {
		if (popView == null) {
			popView = ((MapActivity) mContext).getLayoutInflater().inflate(R.layout.post_moment_place_pop, null);
			mapView.addView(popView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null, MapView.LayoutParams.BOTTOM_CENTER));
			popView.setVisibility(View.GONE);
		}
		Drawable drawable = mContext.getResources().getDrawable(R.drawable.default_photo_map_frame);
		// Centres the marker horizontally and puts its bottom edge on the map point; a 40x60 image
		// gets bounds (-20, -60, 20, 0).
		drawable.setBounds(-drawable.getIntrinsicWidth() / 2, -drawable.getIntrinsicHeight(), drawable.getIntrinsicWidth() / 2, 0);
		if (localFirstOverlay == null) {
			localFirstOverlay = new FirstOverlay(drawable, popView, mapView,forResult);
		}
	}

	/**
	 * Overwrites each place's distance using the location last given to setOffsetMyLocation; the
	 * list has to hold LocalPlace items or the cast in the loop fails.
	 */
	private void setNewDistance(ArrayList places) {
		for (LocalPlace localPlace : (ArrayList<LocalPlace>) places) {
			localPlace.setDistance(Common.calculateDistance(localPlace.getPlace(), globalLocation));
		}
	}

	/**
	 * Stops the location observer and empties both overlays, then drops every reference including
	 * the context, so the object no longer holds a map or an activity afterwards.
	 */
	public void clear() {
		if (whereAmI != null) {
			whereAmI.removeObserve();
		}
		if (firstOverlay != null) {
			firstOverlay.clear();
		}
		firstOverlay = null;
		if (localFirstOverlay != null) {
			localFirstOverlay.clear();
		}
		localFirstOverlay = null;
		mContext = null;

		mapOverlays = null;

		mapView = null;
		whereAmI = null;
		popView = null;
		globalLocation = null;

	}

	/**
	 * The context has to be the MapActivity holding map_view. The location overlay reports to
	 * postMomentPlaceWrapper and moves the map automatically.
	 */
	public void initMapView(Drawable drawable, LocationManager lm, PlaceWrapper postMomentPlaceWrapper) {
		mapView = (MapView) ((MapActivity) mContext).findViewById(R.id.map_view);
		mapView.setBuiltInZoomControls(true);
		mapView.setTraffic(true);
		mapView.setSatellite(false);
		mapController = mapView.getController();
		mapController.setZoom(zoonLevel);

		initPopView();
		whereAmI = new GoogleLocationOverlay(drawable, (MapActivity) mContext, popView, mapView, mapController);
		whereAmI.setAutoMove(true);
		whereAmI.setListener(postMomentPlaceWrapper);
		whereAmI.openCustomLocationListener();

		// Requests a redraw from any thread after the overlays are set up.
		mapView.postInvalidate();

		Drawable place_frame_drawable = mContext.getResources().getDrawable(R.drawable.default_photo_map_frame);
		place_frame_drawable.setBounds(-place_frame_drawable.getIntrinsicWidth() / 2, -place_frame_drawable.getIntrinsicHeight(),
																place_frame_drawable.getIntrinsicWidth() / 2, 0);
		firstOverlay = new FirstOverlay(place_frame_drawable, popView, mapView,forResult);
	}

	public void moveToPosition() {
		// Delegates to the location overlay, so initMapView has to have run first.
		whereAmI.moveToPosition();
	}

	public void onNotifySuccess(ArrayList places) {
		mapOverlays = mapView.getOverlays();
		// Removing before refilling keeps the overlay from being listed twice when it is added
		// back below; remove does nothing when it is absent.
		mapOverlays.remove(firstOverlay);
		if (firstOverlay != null && firstOverlay.size() > 0) {
			firstOverlay.clear();
			mapView.invalidate();
		}
		for (Place place : (ArrayList<Place>) places) {
			// Latitude and longitude are scaled to millionths of a degree and truncated to int,
			// which is the unit GeoPoint uses; 12.5 becomes 12500000 and -0.5 becomes -500000.
			GeoPoint locationPoint = new GeoPoint((int) (Double.valueOf(place.getLocation().getLatitude()) * 1E6), (int) (Double.valueOf(place.getLocation()
			                                                                                                                                      .getLongitude()) * 1E6));
			OverlayItem overlayItem = new OverlayItem(locationPoint, place.getName(), place.getAddress());
			firstOverlay.addOverlay(overlayItem);
		}
		// The overlay receives the same list whose items were just drawn, so item positions match
		// list positions.
		firstOverlay.setPlaces(places);
		mapOverlays.add(firstOverlay);
		mapView.invalidate();
	}

	public void onResumeLocalPlace(ArrayList currentPlaces) {
		mapOverlays = mapView.getOverlays();
		// The old overlay is taken off and emptied only when it already holds items.
		if (localFirstOverlay != null && localFirstOverlay.size() > 0) {
			mapOverlays.remove(localFirstOverlay);
			localFirstOverlay.clear();
		}
		for (LocalPlace localPlace : (ArrayList<LocalPlace>) currentPlaces) {
			Place place = localPlace.getPlace();
			// Entries without a Place are skipped and get no marker.
			if (place != null) {
				locationPoint = new GeoPoint((int) (Double.valueOf(place.getLocation().getLatitude()) * 1E6),
																		(int) (Double.valueOf(place.getLocation().getLongitude()) * 1E6));
				OverlayItem overlayItem = new OverlayItem(locationPoint, place.getName(), place.getAddress());
				localFirstOverlay.addOverlay(overlayItem);
			}
		}
		mapOverlays.add(localFirstOverlay);
		mapView.invalidate();
	}

	public void setOffsetMyLocation (GlobalLocation globalLocation) {
		this.globalLocation = globalLocation;
	}

	public void showLocalPlaceList(ArrayList places,PlaceListAdapter placeListAdapter) {
		((ProgressBar) ((MapActivity) mContext).findViewById(R.id.progress)).setVisibility(View.GONE);
		setNewDistance(places);
		// Distances are filled in first, so removeFarPlaces sees current values for the same list
		// that is drawn below.
		placeListAdapter.removeFarPlaces(places);

		mapOverlays = mapView.getOverlays();
		// The overlay is always taken off the map, and emptied when it has items.
		mapOverlays.remove(localFirstOverlay);
		if (localFirstOverlay.size() > 0) {
			localFirstOverlay.clear();
			mapView.invalidate();
		}
		// Reset so that a list with no located places leaves this field null.
		locationPoint = null;
		for (LocalPlace localPlace : (ArrayList<LocalPlace>) places) {
			Place place = localPlace.getPlace();
			if (place != null) {
				locationPoint = new GeoPoint((int) (Double.valueOf(place.getLocation().getLatitude()) * 1E6),
																		(int) (Double.valueOf(place.getLocation().getLongitude()) * 1E6));
				OverlayItem overlayItem = new OverlayItem(locationPoint, place.getName(), place.getAddress());
				localFirstOverlay.addOverlay(overlayItem);
			}
		}
		// The overlay is added back only when at least one place had a location, so an empty
		// result leaves it off the map.
		if (localFirstOverlay.size() > 0) {
			localFirstOverlay.setLocalPlaces(places);
			mapOverlays.add(localFirstOverlay);
		}
		mapView.invalidate();
	}

}

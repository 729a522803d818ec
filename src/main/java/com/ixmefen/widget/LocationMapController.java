/*
 * Switches one MapView between two displays that exclude each other: the user's position through a
 * GoogleLocationOverlay, and a single pinned place through a FirstOverlay. Each overlay is built
 * lazily on its first show and shares one popup view inflated into the map. Each show clears the
 * map's overlay list before adding its own overlay. The controller acts as the location overlay's
 * listener and passes locations through unchanged. After clear() the map reference is null, so no
 * show method may follow it.
 */
package com.ixmefen.widget;

import com.xd.jiaoyin.R;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.view.View;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.ixmefen.app.MapActivity;
import com.ixmefen.utility.FirstOverlay;
import com.ixmefen.utility.GlobalLocation;
import com.ixmefen.utility.IxmeFenLog;

import junit.framework.Assert;

public class LocationMapController implements OverlayLocationListener {
	private GoogleLocationOverlay whereIAm_ = null;
	private FirstOverlay wherePlaceIs_ = null;
	private View popView = null;

	private MapView mapView_;

	public LocationMapController(MapView mapview) {
		Assert.assertNotNull(mapview);
		mapView_ = mapview;
	}

	/**
	 * Inflates and attaches the popup once, bottom-centred with no geo point; every call hides it,
	 * so a newly built overlay starts with the popup closed.
	 */
	private void initPopView() {
		if (popView == null) {
			popView = ((MapActivity) mapView_.getContext()).getLayoutInflater().inflate(R.layout.popup_overlay, null);
			mapView_.addView(popView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null, MapView.LayoutParams.BOTTOM_CENTER));
		}
		popView.setVisibility(View.GONE);
	}

	/**
	 * Destroys the location overlay, empties the place overlay and drops every reference, but
	 * leaves the MapView's own overlay list as it is.
	 */
	public void clear() {
		if (whereIAm_ != null) {
			whereIAm_.onDestory();
		}
		whereIAm_ = null;
		if (wherePlaceIs_ != null) {
			wherePlaceIs_.clear();
		}
		wherePlaceIs_ = null;
		mapView_ = null;
		popView = null;

	}

	@Override
	public Location getCustomLocation(Location location) {
		return location;
	}

	public MapView getMapView() {
		return mapView_;
	}

	/**
	 * Clears all of the map's overlays, the place marker included, and does so only once my
	 * location has been shown; whereIAm_ is kept so showLocation can restore it.
	 */
	public void hideMyLocation() {
		if (whereIAm_ != null) {
			if (mapView_ != null) {
				mapView_.getOverlays().clear();
			}
		}
	}

	public void hidePlaceLocation() {
		if (wherePlaceIs_ != null) {
			if (mapView_ != null) {
				mapView_.getOverlays().remove(wherePlaceIs_);
			}
			wherePlaceIs_ = null;
		}
	}

	@Override
	public void onOffsetLocation(GlobalLocation gpoint) {

	}

	public void setMyLocationAutoMove(boolean automoved) {
		if (whereIAm_ != null) {
			whereIAm_.setAutoMove(automoved);
		}
	}

	public void showLocation() {
		if (whereIAm_ != null) {
			showMyLocation(true);
		}
	}

	/**
	 * The setup below runs on every call even when the overlay already exists: the overlay list is
	 * cleared, and the custom listener, this controller and the auto-move flag are applied again
	 * before the overlay is re-added.
	 */
	public void showMyLocation(boolean automove) {
		mapView_.setVisibility(View.VISIBLE);
		if (this.whereIAm_ == null) {
			Drawable drawable = mapView_.getResources().getDrawable(R.drawable.me_marker);
			// anchor the marker at its bottom centre
			drawable.setBounds(-drawable.getIntrinsicWidth() / 2, -drawable.getIntrinsicHeight(), drawable.getIntrinsicWidth() / 2, 0);

			initPopView();

			whereIAm_ = new GoogleLocationOverlay(drawable, mapView_.getContext(), popView, mapView_, mapView_.getController());
		}
		mapView_.getOverlays().clear();
		whereIAm_.openCustomLocationListener();
		whereIAm_.setListener(this);
		whereIAm_.setAutoMove(automove);
		mapView_.getOverlays().add(whereIAm_);

	}

	public void showPlace(GlobalLocation glocation) {
		showPlace(glocation, "", "");
	}

	/**
	 * Null title or snippet become "". A null or invalid point returns after hiding my location
	 * and changes nothing else.
	 */
	public void showPlace(GlobalLocation gpoint, String title, String snippet) {

		hideMyLocation();

		if (gpoint == null || !gpoint.isValid())
			return;

		if (title == null)
			title = "";

		if (snippet == null)
			snippet = "";

		mapView_.setVisibility(View.VISIBLE);

		// Degrees become integer microdegrees truncated toward zero, e.g. 12.5 gives 12500000.
		GeoPoint gpt = new GeoPoint((int) (gpoint.getLatitude() * 1E6), (int) (gpoint.getLongitude() * 1E6));
		if (wherePlaceIs_ == null) {
			Drawable drawable = mapView_.getResources().getDrawable(R.drawable.map_arrow);

			// anchor the marker at its bottom centre
			drawable.setBounds(-drawable.getIntrinsicWidth() / 2, -drawable.getIntrinsicHeight(), drawable.getIntrinsicWidth() / 2, 0);
			initPopView();

			wherePlaceIs_ = new FirstOverlay(drawable, popView, mapView_);
		}
		IxmeFenLog.i("PlacePreview", "locationPoint getLatitude is" + gpt.getLatitudeE6());
		IxmeFenLog.i("PlacePreview", "locationPoint getLongitude is" + gpt.getLongitudeE6());

		wherePlaceIs_.clear();

		OverlayItem overlayitem = new OverlayItem(gpt, title, snippet);
		wherePlaceIs_.addOverlay(overlayitem);
		mapView_.getOverlays().clear();
		mapView_.getOverlays().add(wherePlaceIs_);

		mapView_.getController().setCenter(gpt);
		mapView_.getController().animateTo(gpt);

	}

}

package com.ixmefen.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.xd.jiaoyin.DistanceAGaoDeActivity;
import com.xd.jiaoyin.DistanceActivity;
import com.xd.jiaoyin.JYApplication;
import com.xd.jiaoyin.R;

import java.io.Serializable;
import java.util.Locale;

/**
 * Glue for the distance screen shared by DistanceActivity (Google maps) and
 * DistanceAGaoDeActivity (AMap). It keeps the destination place, follows the user's position
 * through GoogleDistance or AGaoDeDistance, shows the distance between the two and opens a route
 * in a map application. mContext must be one of the two activities, chosen by
 * JYApplication.mapsAvailable.
 */
public class DistanceWrapper {

	/**
	 * Destination handed to the distance screen. latitude and longitude are offset (map)
	 * coordinates.
	 */
	public static class Place implements Serializable {

		/**
		 * Fixed serial ID; field changes affect instances passed or stored in serialized form.
		 */
		private static final long serialVersionUID = 7779759987127263693L;

		public String placeName;

		public String address;

		public float longitude;

		public float latitude;
	}

	/**
	 * Extra and saved-state key of the destination Place.
	 */
	public static final String PARAM_PLACE = "place";

	Context mContext = null;

	private Place place_ = null;

	private GlobalLocation placeLocation_ = null;

	/**
	 * Last offset location of the user, null until the first fix.
	 */
	private GlobalLocation myLocation_ = null;

	private Location lastLocation_ = null;

	private GoogleDistance googleDistance_ = null;

	private AGaoDeDistance aGaoDeDistance_ = null;

	/**
	 * Number of applications that can show a route; 0 means only a no-map message is shown.
	 */
	private int skipMap_ = 0;

	/**
	 * Reads the destination from the saved state or the launching extras. Returns false when there
	 * is none, and the screen then finishes.
	 */
	public boolean onCreate(Bundle bundle) {
		if (bundle != null) {
			place_ = (Place) bundle.getSerializable(PARAM_PLACE);
		}
		if (place_ == null) {
			return false;
		}
		placeLocation_ = new GlobalLocation(place_.latitude, place_.longitude);
		return true;
	}

	public void setContext(Context context) {
		mContext = context;
	}

	/**
	 * Sets the layout, binds the title bar and starts the map on the destination place.
	 */
	public void init() {
		Activity activity = getActivity();
		if (JYApplication.mapsAvailable) {
			activity.setContentView(R.layout.distance);
		} else {
			activity.setContentView(R.layout.distance_agaode);
		}

		activity.findViewById(R.id.back).setOnClickListener(
				new DistanceWrapperPrevListener(this));
		activity.findViewById(R.id.view_route).setOnClickListener(
				new DistanceWrapperRouteClickListener(this));
		((TextView) activity.findViewById(R.id.placeName)).setText(place_.placeName);
		((TextView) activity.findViewById(R.id.address)).setText(place_.address);
		((TextView) activity.findViewById(R.id.range)).setText("");

		skipMap_ = mContext.getPackageManager()
				.queryIntentActivities(buildRouteIntent('d'), 0).size();

		if (JYApplication.mapsAvailable) {
			googleDistance_ = new GoogleDistance();
			googleDistance_.addObserver(this);
			googleDistance_.initMap(placeLocation_, place_, true, mContext);
		} else {
			aGaoDeDistance_ = new AGaoDeDistance();
			aGaoDeDistance_.addObserver(this);
			aGaoDeDistance_.initMap(placeLocation_, place_, true, mContext);
		}
	}

	public void onRestart() {
		if (googleDistance_ != null) {
			googleDistance_.showPlace(placeLocation_, place_.placeName, place_.address, true);
		}
		if (aGaoDeDistance_ != null) {
			aGaoDeDistance_.showPlace(placeLocation_, place_.placeName, place_.address, true);
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putSerializable(PARAM_PLACE, place_);
	}

	public void clear() {
		if (googleDistance_ != null) {
			googleDistance_.clear();
		}
		googleDistance_ = null;
		if (aGaoDeDistance_ != null) {
			aGaoDeDistance_.clear();
		}
		aGaoDeDistance_ = null;
		myLocation_ = null;
		lastLocation_ = null;
		mContext = null;
	}

	public void toPrev() {
		if (mContext == null) {
			return;
		}
		if (JYApplication.mapsAvailable) {
			((DistanceActivity) mContext).toPrev();
		} else {
			((DistanceAGaoDeActivity) mContext).toPrev();
		}
	}

	public int getSkipMap() {
		return skipMap_;
	}

	/**
	 * Opens the route from the user's position to the place: 'd' driving, 'r' public transport,
	 * 'w' walking.
	 */
	public void viewRoute(char mode) {
		if (mContext != null) {
			getActivity().startActivity(buildRouteIntent(mode));
		}
	}

	public void locationCallBack(Location location) {
		lastLocation_ = location;
	}

	public void globalLocationCallBack(GlobalLocation location) {
		myLocation_ = location;
	}

	/**
	 * Shows the distance from the user's offset position to the place and zooms the map to it.
	 */
	public void calcDistanceCallBack(GlobalLocation location) {
		if (location == null || !location.isValid() || mContext == null) {
			return;
		}
		float[] distance = new float[1];
		Location.distanceBetween(location.getOffsetLatitude(), location.getOffsetLongitude(),
				place_.latitude, place_.longitude, distance);
		TextView range = (TextView) getActivity().findViewById(R.id.range);
		if (range != null) {
			range.setText(formatDistance(distance[0]));
		}
		if (googleDistance_ != null) {
			googleDistance_.setCalcDistance(distance);
		}
		if (aGaoDeDistance_ != null) {
			aGaoDeDistance_.setCalcDistance(distance);
		}
	}

	/**
	 * For example 420.7 gives "420m" and 1530 gives "1.5km".
	 */
	static String formatDistance(float meters) {
		if (meters < 1000) {
			return ((int) meters) + "m";
		}
		return String.format(Locale.US, "%.1fkm", meters / 1000);
	}

	private Activity getActivity() {
		return JYApplication.mapsAvailable ? (DistanceActivity) mContext
				: (DistanceAGaoDeActivity) mContext;
	}

	/**
	 * Starts from the last known position when there is one, else the map application's own.
	 */
	private Intent buildRouteIntent(char mode) {
		StringBuilder uri = new StringBuilder("http://maps.google.com/maps?");
		if (myLocation_ != null && myLocation_.isValid()) {
			uri.append("saddr=").append(myLocation_.getOffsetLatitude()).append(',')
					.append(myLocation_.getOffsetLongitude()).append('&');
		} else if (lastLocation_ != null) {
			uri.append("saddr=").append(lastLocation_.getLatitude()).append(',')
					.append(lastLocation_.getLongitude()).append('&');
		}
		uri.append("daddr=").append(place_.latitude).append(',').append(place_.longitude);
		uri.append("&dirflg=").append(mode);
		return new Intent(Intent.ACTION_VIEW, Uri.parse(uri.toString()));
	}
}

/*
 * Location controller that resets the map zoom on each new fix. It measures the distance from the
 * fix to one destination place fixed at construction, picks a zoom level for that distance, and
 * then lets the base controller handle the fix.
 */
package com.xd.jiaoyin;

import android.location.Location;

import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.ixmefen.utility.DistanceWrapper;
import com.ixmefen.utility.MapHelper;
import com.ixmefen.widget.LocationMapController;

class MomentDetailsLocationListener extends LocationMapController {

	final MomentDetailsActivity activity;

	final DistanceWrapper.Place destPlace;

	final MapController controller;

	MomentDetailsLocationListener(final MomentDetailsActivity activity, final MapView mapView,
			final DistanceWrapper.Place destPlace, final MapController controller) {
		super(mapView);
		this.activity = activity;
		this.destPlace = destPlace;
		this.controller = controller;
	}

	@Override
	public Location getCustomLocation(Location location) {
		// distanceBetween writes the distance in metres into the first slot of this one-element
		// array.
		float[] distance = new float[1];
		Location.distanceBetween(location.getLatitude(), location.getLongitude(),
				destPlace.latitude, destPlace.longitude, distance);
		controller.setZoom(MapHelper.getZoomLevelFromDistance(distance[0]));
		// The fix itself goes on to the base controller unchanged; only the zoom is affected here.
		return super.getCustomLocation(location);
	}
}

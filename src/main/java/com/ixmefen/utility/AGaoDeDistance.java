/*
 * Sets up the map on a distance screen and wraps it in a MapLocationLayer that passes each
 * location callback to a registered DistanceWrapper. initMap must run before showPlace or
 * setCalcDistance, because both use the layer or view it creates. The layer reads distanceWrapper_
 * at each callback, so addObserver can come before or after initMap. clear drops all three
 * references, and callbacks stop being forwarded.
 */
package com.ixmefen.utility;

import android.content.Context;
import android.location.Location;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.map.MapView;
import com.ixmefen.widget.MapLocationLayer;
import com.xd.jiaoyin.DistanceAGaoDeActivity;
import com.xd.jiaoyin.R;

public class AGaoDeDistance {

	MapLocationLayer placePreview_ = null;

	DistanceWrapper distanceWrapper_ = null;

	MapView mapView = null;

	private void showLocation(MapView mv_, GlobalLocation capturedLocation,
			DistanceWrapper.Place capturedPlace, boolean isPlace) {
		// The anonymous layer reads distanceWrapper_ each time it fires, so after clear or before
		// addObserver, locations are handled only by the base layer.
		placePreview_ = new MapLocationLayer(mv_) {

			@Override
			public Location getCustomLocation(Location location) {
				if (distanceWrapper_ != null) {
					distanceWrapper_.locationCallBack(location);
				}
				return super.getCustomLocation(location);
			}

			@Override
			public void onOffsetLocation(GlobalLocation location) {
				super.onOffsetLocation(location);
				if (distanceWrapper_ != null) {
					// The wrapper gets the offset location first, then the same location again to
					// compute the distance.
					distanceWrapper_.globalLocationCallBack(location);
					// 计算距离
					distanceWrapper_.calcDistanceCallBack(location);
				}
			}
		};

		// When isPlace is false, no marker is drawn, and initMap centres the map on the captured
		// location instead.
		if (isPlace) {
			placePreview_.showMyLocation(false);
			placePreview_.showPlace(capturedLocation, capturedPlace.placeName,
					capturedPlace.address);
		}
	}

	public void addObserver(DistanceWrapper observer) {
		distanceWrapper_ = observer;
	}

	public void clear() {
		IxmeFenLog.i("clear ----" + placePreview_);
		if (placePreview_ != null) {
			placePreview_.clear();
		}
		placePreview_ = null;
		distanceWrapper_ = null;
		mapView = null;
	}

	public void initMap(GlobalLocation capturedLocation,
			DistanceWrapper.Place capturedPlace, boolean isPlace, Context mContext) {
		mapView = (MapView) ((DistanceAGaoDeActivity) mContext)
				.findViewById(R.id.distance_mapView);
		mapView.setBuiltInZoomControls(true);
		mapView.setTraffic(true);
		mapView.setSatellite(false);

		mapView.getController().setZoom(17);

		showLocation(mapView, capturedLocation, capturedPlace, isPlace);

		if (isPlace != true) {
			// Degrees are scaled by 1E6 and truncated to int microdegrees, e.g. latitude 39.904214
			// becomes 39904214.
			GeoPoint point = new GeoPoint((new Double(capturedLocation
					.getLatitude() * 1E6)).intValue(),
					(new Double(capturedLocation.getLongitude() * 1E6))
							.intValue());
			mapView.getController().setCenter(point);
			mapView.getController().animateTo(point);
		}
	}

	/**
	 * Only distance[0] is read, so the array must have at least one element. Does nothing before
	 * initMap or after clear.
	 */
	public void setCalcDistance(float[] distance) {
		if (mapView != null) {
			int i = MapHelper.getZoomLevelFromDistance(distance[0]);
			mapView.getController().setZoom(i);
		}
	}

	public void showPlace(GlobalLocation location, String name,
			String address, boolean isPlace) {
		// The place branch needs placePreview_ and the other branch needs mapView, so both paths
		// require a prior initMap.
		if (isPlace) {
			placePreview_.showMyLocation(false);
			placePreview_.showPlace(location, name, address);
		} else {
			GeoPoint point = new GeoPoint((new Double(location.getLatitude() * 1E6))
					.intValue(), (new Double(location.getLongitude() * 1E6))
					.intValue());
			mapView.getController().setCenter(point);
			mapView.getController().animateTo(point);
		}
	}

}

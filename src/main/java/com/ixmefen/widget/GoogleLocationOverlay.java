/*
 * Sends the app's location tracker a single fix per overlay, the first arriving more than
 * UPDATE_INTERVAL_SECONDS after the first fix seen. It also passes each GlobalLocation from
 * getOffsetLocation to the listener when one is attached; removeObserve detaches it.
 */
package com.ixmefen.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.view.View;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.utility.Date;
import com.ixmefen.utility.GlobalLocation;
import com.ixmefen.utility.IxmeFenLog;

import junit.framework.Assert;

/**
 * Overlay that forwards each fix to a single listener and reports location to the location tracker.
 */
public class GoogleLocationOverlay extends MyLocationOverlay {

	public static final int UPDATE_INTERVAL_SECONDS = 60;

	Context mContext;
	
	MapView mMapView = null;

	Location lastLocation;

	private Date lastUpdate;

	/**
	 * Becomes true on the first report and is not reset here, which caps reports at one.
	 */
	private boolean locationSent = false;
	
	protected OverlayLocationListener listener;

	public GoogleLocationOverlay(Drawable defaultMarker,
			Context mapActivity, View parentView, MapView mapView,
			MapController mapController) {
		super(defaultMarker, mapActivity, parentView, mapView, mapController);
		this.mContext = mapActivity;
		this.mMapView = mapView;
	}

	public void setListener(OverlayLocationListener l) {
		// Storing null is refused: the JUnit assertion throws AssertionFailedError first.
		Assert.assertNotNull(l);
		this.listener = l;
	}

	@Override
	public void getOffsetLocation(GlobalLocation tmpLocation) {
		if (this.listener != null) {
			this.listener.onOffsetLocation(tmpLocation);
			return;
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		// The GeoPoint for the log holds degrees times 1E6 truncated to int, so 12.5 becomes
		// 12500000.
		IxmeFenLog.v("MyCustomLocationOverlay", "Got new location: "
				+ new GeoPoint((int) (location.getLatitude() * 1E6),
						(int) (location.getLongitude() * 1E6)));
		if (this.listener != null) {
			this.listener.getCustomLocation(location);
			lastLocation = location;
		} else {
			IxmeFenLog.v("MyCustomLocationOverlay", " ------------");
		}

		// The first fix only sets lastUpdate. With fixes at 0, 45 and 70 seconds, 70 - 0 exceeds
		// 60 but 45 - 0 does not, so the 70-second fix is reported.
		if (lastUpdate == null) {
			lastUpdate = new Date();
		} else {
			Date newDate = new Date();
			if (UPDATE_INTERVAL_SECONDS < newDate.getTimeSeconds()
					- lastUpdate.getTimeSeconds()) {
				lastUpdate = newDate;
				if (locationSent == false) {
					locationSent = true;
					AppComponents.getInstance().getLocationTracker()
							.handleLocation(location);
				}
			}
		}

	}

	/**
	 * Drops the listener after the base removal so later fixes no longer reach it.
	 */
	@Override
	public void removeObserve() {
		super.removeObserve();
		this.listener = null;
		this.onDestory();
	}

}

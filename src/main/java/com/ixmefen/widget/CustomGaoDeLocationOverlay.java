/*
 * Map overlay that passes every fix and every GlobalLocation from getOffsetLocation to its
 * listener, when one is attached. It reports just one fix to the app's location tracker: the first
 * arriving more than UPDATE_INTERVAL_SECONDS after the first fix seen.
 */
package com.ixmefen.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.view.View;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.map.MapController;
import com.amap.mapapi.map.MapView;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.utility.Date;
import com.ixmefen.utility.GaoDeMyLocation;
import com.ixmefen.utility.GlobalLocation;
import com.ixmefen.utility.IxmeFenLog;

import junit.framework.Assert;

public class CustomGaoDeLocationOverlay extends GaoDeMyLocation {

	public static final int UPDATE_INTERVAL_SECONDS = 60;

	Context mContext;
	
	MapView mMapView = null;

	Location lastLocation;

	private Date lastUpdate;

	/**
	 * Set on the first report and never reset here, so each overlay reports at most once.
	 */
	private boolean locationSent = false;
	
	protected OverlayLocationListener listener;

	public CustomGaoDeLocationOverlay(Drawable defaultMarker,
			Context mapActivity, View parentView, MapView mapView,
			MapController mapController) {
		super(defaultMarker, mapActivity, parentView, mapView, mapController);
		this.mContext = mapActivity;
		this.mMapView = mapView;
	}

	public void setListener(OverlayLocationListener l) {
		// A null listener fails the JUnit assertion with AssertionFailedError rather than being
		// stored.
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
		// Degrees are scaled by 1E6 and truncated for the log GeoPoint, so 12.5 becomes 12500000.
		IxmeFenLog.v("CustomGaoDeLocationOverlay", "Got new location: "
				+ new GeoPoint((int) (location.getLatitude() * 1E6),
						(int) (location.getLongitude() * 1E6)));
		if (this.listener != null) {
			this.listener.getCustomLocation(location);
			lastLocation = location;
		} else {
			IxmeFenLog.v("MyCustomLocationOverlay", " ------------");
		}

		// The first fix only starts the clock. For fixes at 0, 30 and 61 seconds, only the last is
		// sent, since 61 - 0 exceeds 60 and 30 - 0 does not.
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

	@Override
	public void removeObserve() {
		super.removeObserve();
		this.listener = null;
		this.onDestory();
	}

}

/*
 * Obtains a one-shot device location and reports it to a single callback in raw and
 * offset-corrected form. openCustomLocationListener schedules a 60-second stop timeout and
 * registers GPS and network listeners. The first fix from either, or from the map-provider
 * registration made by enableMyLocation, goes to updateLocation and stops all updates.
 * updateLocation registers this tracker as an observer of the location's offset, and onNotify then
 * passes both positions to the listener and drops it.
 */
package com.ixmefen.moment;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.amap.mapapi.location.LocationManagerProxy;
import com.ixmefen.api.AbstractQuery;
import com.ixmefen.app.AMapActivity;
import com.ixmefen.app.Activity;
import com.ixmefen.app.MapActivity;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.app2.AppPreferences;
import com.ixmefen.data.LocationHolder;
import com.ixmefen.utility.GlobalLocation;
import com.ixmefen.utility.IxmeFenLog;

public class MyLocationTracker implements LocationListener, ActivityHost
{
	// Debug
	public static final String LOG_TAG = "gps_mylocation";
	public static final int GPS_MODE = 0;
	public static final int NETWORK_MODE = 0;
	
	/**
	 * Receives one result in onNotify and is then cleared, so it must be set again for each
	 * request.
	 */
	private OffsetGpsCallback listener = null; 
	
	public MyLocationTracker()
	{
		init(AppComponents.getInstance().getContext());
	}
	
	private LocationManager locationManager_ = null;
	private LocationHolder locationHolder = null;
	/**
	 * Set only after a provider registration succeeds and cleared on removal, so repeated starts
	 * and stops neither register nor remove a listener twice.
	 */
	private boolean gpsActive = false;
	private boolean networkActive = false;
	GlobalLocation globalLocation = null;
	
	/**
	 * Posted with a 60-second delay when a custom listener opens and removed by cancelStopTimer.
	 */
	private Runnable stopTask = new LocationStopRunnable(this);
	
	private final LocationListener gpsListener = new GpsLocationListener(this);
	
	private final LocationListener networkListener = new NetworkLocationListener(this);
	
	private void startLocationUpdates()
	{
		if (!gpsActive)
		{				
			// 尝试获取GPS定位	
			try
			{
				float minAccuracy = AppPreferences.getAccuracy(AppComponents.getInstance().getContext());
				// Min time is 0 and min distance comes from preferences, floored at zero; a failed
				// registration leaves the flag false so the next start retries.
				locationManager_.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, Math.max(minAccuracy, 0), gpsListener);
				gpsActive = true;
			}
			catch (IllegalArgumentException e)
			{
				e.printStackTrace();
			}
			catch (RuntimeException e)
			{
				e.printStackTrace();
			}
		}
		
		if (!networkActive)
		{	
			try 
			{
				// 尝试获取网络定位
				locationManager_.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, Math.max(0.0f, 0), networkListener);
				networkActive = true;
			}
			catch (IllegalArgumentException e)
			{
				e.printStackTrace();
			}
			catch (RuntimeException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	private void init(Context context)
	{
		locationManager_ = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}
	
	public void updateLocation(final Location location)
	{
		// Each fix replaces the held location; an offset lookup starts only when the fix is
		// non-null and the holder returns a global location.
		locationHolder = new LocationHolder(location);
		
		if (null != locationHolder.getLocation())
		{
			globalLocation = getGlobalLocation();
			if(globalLocation != null){
				globalLocation.updateOffset();
				globalLocation.getOffset().addObserver(this);
			}
		}			
	}
	
	public void setListener(final OffsetGpsCallback listener_)
	{
		listener = listener_;
	}
	
	@Override
	public AMapActivity attachAMapActivity()	{ return null; }
	@Override
	public Activity attachActivity() {	return null; }
	@Override
	public MapActivity attachMapActivity() { return null; }
	
	public void stopUpdates()
	{
		stopGpsUpdates();
		stopNetworkUpdates();
		// Also removes this tracker from the map-provider manager in case enableMyLocation
		// registered it, then cancels the timeout so it cannot fire later.
		LocationManagerProxy.getInstance(AppComponents.getInstance().getContext()).removeUpdates(this);
		cancelStopTimer();
	}
	public void cancelStopTimer()
	{
		if(stopTask != null)
			AppComponents.getInstance().getHandler().removeCallbacks(stopTask);
	}
	public OffsetGpsCallback getListener()
	{
		return listener;
	}

	public void stopGpsUpdates()
	{
		if ( gpsActive )
		{
			gpsActive = false;
			locationManager_.removeUpdates(gpsListener);		
		}	
	}
	
	public void stopNetworkUpdates()
	{
		if ( networkActive )
		{
			networkActive = false;
			locationManager_.removeUpdates(networkListener);
		}		
	}
	
	public Location getLastLocation()
	{
		return null != locationHolder ? locationHolder.getLocation() : null; 
	}
	
	public GlobalLocation getGlobalLocation()
	{
		return null != locationHolder ? locationHolder.getGlobalLocation() : null; 
	}
	
	public boolean enableMyLocation() {
		LocationManagerProxy mAMapLocationManager = LocationManagerProxy.getInstance(AppComponents.getInstance().getContext());
		float minDistance = 10;// 位置变化最小距离：当位置距离变化超过此值时，将更新位置信息
		long minTime = 2000; // 位置变化最小时间：当时间间隔超过此值时，将更新位置信息
		Criteria cri = new Criteria();
		cri.setAccuracy(Criteria.ACCURACY_COARSE);
		cri.setAltitudeRequired(false);
		cri.setBearingRequired(false);
		cri.setCostAllowed(false);
		// Picks an enabled provider with coarse accuracy and no altitude, bearing or cost,
		// updating every 2000 ms or 10 m; returns true even when none is found.
		String bestProvider = mAMapLocationManager.getBestProvider(cri, true);
		if (bestProvider != null) {
			mAMapLocationManager.requestLocationUpdates(bestProvider, minTime , minDistance, this);
		}

		return true;
	}

	@Override
	public void onLocationChanged(Location location)
	{
		IxmeFenLog.d(LOG_TAG, "定位方式：" + location.getProvider());
		IxmeFenLog.d(LOG_TAG, "经度：" + location.getLongitude());
		IxmeFenLog.d(LOG_TAG, "维度：" + location.getLatitude());
		// Handles fixes from the map-provider registration the same way the inner listeners do.
		updateLocation(location);
		stopUpdates();
		
	}

	@Override
	public void onProviderDisabled(String provider)
	{
	
	}

	@Override
	public void onProviderEnabled(String provider)
	{

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras)
	{

	}
	
	

	@Override
	public boolean onNotify(UpdatableObservable observable, Object obj)
	{
		// Only notifications carrying a query are handled; the listener gets the raw coordinates
		// first, then the offset location, and is then cleared.
		if(obj instanceof AbstractQuery){
			Location orginLocation = new Location("MyLocation");
			orginLocation.setLatitude(getGlobalLocation().getLatitude());
			orginLocation.setLongitude(getGlobalLocation().getLongitude());
			if(listener != null){
				listener.getOrginGps(orginLocation);
				listener.getOffsetGps(getGlobalLocation());
				listener = null;
			}
		}
		return false;
	}

	/**
	 * 打开一个定位监听器
	 */
	public void openCustomLocationListener(){
		// The shared location tracker's updates are stopped before this tracker starts its own listeners.
		AppComponents.getInstance().getLocationTracker().closeAllLocationListeners();
		// The timeout is posted before listeners start, so updates end after 60 seconds even
		// without a fix.
		AppComponents.getInstance().getHandler().postDelayed(stopTask, 60000);
		startLocationUpdates();
	}
	
	public void removeObserve(){
		listener = null;
	}
}

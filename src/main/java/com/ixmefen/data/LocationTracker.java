/*
 * Obtains one device fix from the gps and network providers and decides whether to accept it.
 * openCustomLocationListener posts a 60-second timeout and requests updates; the first fix from
 * either provider, a disabled provider, or the timeout calls closeAllLocationListeners, which
 * removes both registrations and the pending timeout. handleLocation drops a fix lying within the
 * combined accuracy of the held fix, or of the position saved in preferences when none is held; an
 * accepted fix is saved and forwarded. Registered callbacks hear about every call, accepted or
 * not.
 */
package com.ixmefen.data;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.app2.AppPreferences;
import com.ixmefen.utility.GlobalLocation;
import com.ixmefen.utility.IxmeFenLog;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class LocationTracker
{
	public static final String LOG_TAG = "gps";
	public static final int DEFAULT_MIN_TIME = 0;
	public static final int DEFAULT_MIN_DISTANCE = 0;

	private LocationManager locationManager_;
	private LocationHolder lastLocationHolder;
	private Set listeners;
	/**
	 * Record whether each provider is registered, so a provider is not registered twice and
	 * removeUpdates runs only for a registration that exists.
	 */
	private boolean gpsRequested;
	private boolean networkRequested;
	private Runnable timeoutTask;

	private final LocationListener gpsListener = new GpsListener(this);

	private final LocationListener networkListener = new NetworkListener(this);

	public LocationTracker(final Context context)
	{
		locationManager_ = null;
		lastLocationHolder = null;
		gpsRequested = false;
		networkRequested = false;
		timeoutTask = new LocationTimeout(this);
		// The literal equals Context.LOCATION_SERVICE.
		locationManager_ = (LocationManager) context.getSystemService("location");
	}

	private void notifyListeners(final Location location)
	{
		if (listeners != null)
		{
			// While callbacks run the field is null, so removeListener inside a callback does
			// nothing and addListener puts the callback in a separate set that the restore at the
			// end replaces.
			Set copy = listeners;
			listeners = null;
			for (Iterator i = copy.iterator(); i.hasNext();)
			{
				LocationCallback listener = (LocationCallback) i.next();
				// A callback returning false is removed through the iterator, which avoids a
				// ConcurrentModificationException during the loop.
				if (!listener.onLocation(this, location))
				{
					i.remove();
				}
			}

			listeners = copy;
		}
	}

	/**
	 * Registers each provider not yet registered; a failed attempt leaves its flag false, so a
	 * later call tries again.
	 */
	private void requestLocationUpdates()
	{
		if (!gpsRequested)
		{
			try
			{
				Context ctx = AppComponents.getInstance().getContext();
				float accuracy = AppPreferences.getAccuracy(ctx);
				// Minimum time 0 and a minimum distance equal to the stored accuracy, floored at
				// 0: a stored accuracy of 30 means updates only after moving 30 meters.
				locationManager_.requestLocationUpdates("gps", 0, Math.max(accuracy, 0f), gpsListener);
				gpsRequested = true;
			}
			catch (IllegalArgumentException e)
			{
				// Errors such as an unknown provider are printed and swallowed; the
				// RuntimeException branch also catches SecurityException when location permission
				// is missing.
				e.printStackTrace();
			}
			catch (RuntimeException e)
			{
				e.printStackTrace();
			}
		}
		if (!networkRequested)
		{
			try
			{
				// The network provider has no time or distance threshold.
				locationManager_.requestLocationUpdates("network", 0L, 0f, networkListener);
				networkRequested = true;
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

	/**
	 * A null location skips filtering and saving but still reaches the callbacks as null.
	 */
	public void handleLocation(final Location location)
	{
		if (location != null)
		{
			boolean filtered = false;
			Context context = AppComponents.getInstance().getContext();
			Location lastLocation = this.getLastLocation();
			if (lastLocation != null)
			{
				// Rejects a fix closer to the held fix than the two accuracies added together:
				// accuracies of 20 m and 30 m give 50 m, so a fix 40 m away is filtered and one 60
				// m away is kept.
				if (Float.compare(lastLocation.distanceTo(location), lastLocation.getAccuracy() + location.getAccuracy()) < 0)
				{
					filtered = true;
				}
			}
			else
			{
				// With no fix held yet, compares against the saved position, but only when the
				// saved coordinates pass both checks.
				float latitude = AppPreferences.getLatitude(context);
				float longitude = AppPreferences.getLongitude(context);
				float accuracy = AppPreferences.getAccuracy(context);
				if (GlobalLocation.checkLatitude(latitude) && GlobalLocation.checkLongitude(longitude))
				{
					float[] results = new float[1];
					// results[0] receives the distance in meters between the saved position and
					// the new fix.
					Location.distanceBetween(latitude, longitude, location.getLatitude(), location.getLongitude(), results);
					if (Float.compare(results[0], location.getAccuracy() + accuracy) < 0)
					{
						filtered = true;
					}
				}
			}

			if (!filtered)
			{
				// Only an accepted fix replaces the held one, so later comparisons use the last
				// accepted fix, not the last received one.
				this.lastLocationHolder = new LocationHolder(location);
				GlobalLocation globalLocation = this.getGlobalLocation();
				if (globalLocation != null)
				{
					// An accepted fix is written to preferences, then handed to the weather task
					// and the location cache.
					AppPreferences.setLatitude(context, globalLocation.getLatitude());
					AppPreferences.setLongitude(context, globalLocation.getLongitude());
					AppPreferences.setAccuracy(context, globalLocation.getAccuracy());

					globalLocation.updateOffset();
					
					AppComponents.getInstance().getWeatherTask().requestWeather(globalLocation);
					AppComponents.getInstance().getLocationCache().requestLocation(globalLocation);
				}
			}
		}
		notifyListeners(location);
	}

	/**
	 * Null is ignored; the set is created on the first add, and a HashSet keeps one entry per
	 * callback by equals.
	 */
	public void addListener(final LocationCallback listener)
	{
		if (listener != null)
		{
			if (listeners == null)
			{
				listeners = new HashSet();
			}
			listeners.add(listener);
		}
	}

	public void removeListener(final LocationCallback listener)
	{
		if (listener != null && listeners != null)
		{
			listeners.remove(listener);
		}
	}

	/**
	 * Each close step checks its own flag, so repeated calls do no extra work.
	 */
	public void closeAllLocationListeners()
	{
		IxmeFenLog.i(" closeAllLocationListener .....");

		this.closeNetworkListener();
		this.closeGpsListener();
		this.cancelTimeout();
	}

	public void closeGpsListener()
	{
		if (gpsRequested)
		{
			// Clearing the flag lets the next requestLocationUpdates register gps again.
			gpsRequested = false;
			locationManager_.removeUpdates(gpsListener);
		}
	}

	public void closeNetworkListener()
	{
		if (networkRequested)
		{
			networkRequested = false;
			locationManager_.removeUpdates(networkListener);
		}
	}

	public Location getLastLocation()
	{
		return this.lastLocationHolder != null ? lastLocationHolder.getLocation() : null;
	}

	/**
	 * Prefers the held fix; otherwise each call builds a new GlobalLocation from saved
	 * preferences, or returns null when the saved coordinates fail the checks.
	 */
	public GlobalLocation getGlobalLocation()
	{
		if (this.lastLocationHolder != null) { return this.lastLocationHolder.getGlobalLocation(); }
		Context context = AppComponents.getInstance().getContext();
		float latitude = AppPreferences.getLatitude(context);
		float longitude = AppPreferences.getLongitude(context);
		float accuracy = AppPreferences.getAccuracy(context);
		if (GlobalLocation.checkLatitude(latitude) && GlobalLocation.checkLongitude(longitude))
		{
			return new GlobalLocation(latitude, longitude, accuracy);
		}
		return null;
	}

	public void cancelTimeout()
	{
		if (timeoutTask != null)
		{
			// removeCallbacks drops every pending post of this runnable and does nothing if none
			// is pending.
			AppComponents.getInstance().getHandler().removeCallbacks(timeoutTask);
		}
	}

	/**
	 * The timeout is posted before the request, so the 60000 ms window starts here; a second call
	 * posts another timeout while the provider flags keep one registration each.
	 */
	public void openCustomLocationListener()
	{
		AppComponents.getInstance().getHandler().postDelayed(timeoutTask, 60000);

		requestLocationUpdates();
	}
}

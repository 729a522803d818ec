/*
 * Holds the user's approximate city, area, country and postal code. These are first read from
 * preferences at construction and later replaced by server geocode results. requestLocation
 * submits a geocode request through LocationResponseHandler, which passes the reply to
 * applyServerLocation. That method writes the values back to preferences and pushes city weather
 * or area updates when they change. The getters return values only after a server reply has set
 * them, and never while the active user has location disabled.
 */
package com.ixmefen.moment;

import android.content.Context;
import android.text.TextUtils;

import com.ixmefen.api.TaskType;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.app2.AppPreferences;
import com.ixmefen.h.request.GeocodeUrlRequest;
import com.ixmefen.net.response.GeocodeResponse;
import com.ixmefen.utility.City;
import com.ixmefen.utility.CityArea;
import com.ixmefen.utility.Country;
import com.ixmefen.utility.GlobalLocation;
import com.ixmefen.utility.PostalCode;

/**
 * LocationCache keeps the approximate location of the user as resolved by the server
 * and stored in the preferences.
 */
public class LocationCache extends UpdatableObservable
{
    /**
     * Both flags start true, so values loaded from preferences stay hidden by the getters until
     * applyServerLocation sets them from a server reply; areaUnset also gates country and postal
     * code.
     */
    private boolean cityUnset = true;
    private boolean areaUnset = true;
    private City city;
    private CityArea cityArea;
    private Country country;
    private PostalCode postalCode;
    public LocationCache()
    {
        Context context = AppComponents.getInstance().getContext();

        String stored = AppPreferences.getCity(context);
        if (!TextUtils.isEmpty(stored))
        {
            city = new City(stored);
        }

        stored = AppPreferences.getCityArea(context);
        if (!TextUtils.isEmpty(stored))
        {
            cityArea = new CityArea(stored);
        }
        
        stored = AppPreferences.getCountry(context);
        if (!TextUtils.isEmpty(stored))
        {
        	// Country is stored as a name alone or as name&code; for example "X&Y" gives name X
        	// and code Y, while a value without '&' gives the name and a null code.
        	String[] info = stored.split("&");
        	if (info == null)
        		info = new String[] {stored};
        	
        	String name = info[0];
        	String code = null;
        	
        	if (1 < info.length)
        	{
        		code = info[1];
        	}
        	
        	country = new Country(name, code);
        }
        
        stored = AppPreferences.getPostalCode(context);
        if (!TextUtils.isEmpty(stored))
        {
        	postalCode = new PostalCode(stored);
        }
    }

    /**
     * Apply the location info returned by the server.
     */
    void applyServerLocation(GeocodeResponse location)
    {
        final UserSession active = AppComponents.getInstance().getUserCache().getActiveUser();
        // Nothing is applied or saved when there is no active user or that user has location
        // disabled.
        if (null != active && active.getSettingsManager().locationOptions.enabled)
        {
            final Context context = AppComponents.getInstance().getContext();
            if (!TextUtils.isEmpty(location.city))
            {
                cityUnset = false;
                City old = city;
                city = new City(location.city);
                AppPreferences.setCity(context, location.city);

                // The weather update is pushed only when an earlier city existed, from preferences
                // or an earlier reply, and its name differs from the new one.
                if (null != old && !old.getCityName().equals(location.city))
                {
                    new CityWeatherUpdate(city).push();
                }
            }
            
            Country new_country = null;
            if (!TextUtils.isEmpty(location.country))
            {
            	new_country = new Country(location.country, location.countryCode);
            	// Saved in the same name&code form that the constructor parses.
            	StringBuffer value = new StringBuffer(location.country);
            	if (!TextUtils.isEmpty(location.countryCode))
            	{
            		value.append('&').append(location.countryCode);
            	}
            	
            	AppPreferences.setCountry(context, value.toString());
            }

            PostalCode new_postal = null;
            if (!TextUtils.isEmpty(location.postalCode))
            {
            	new_postal = new PostalCode(location.postalCode);
            	AppPreferences.setPostalCode(context, location.postalCode);
            }
            
            // The country and postal code fields are replaced only together with a district, or
            // when an area was set earlier; otherwise they are saved to preferences but the fields
            // keep their old values. When they are replaced, a reply with an empty country or
            // postal code sets that field to null.
            if (!TextUtils.isEmpty(location.district))
            {
                areaUnset = false;

                country = new_country;
                postalCode = new_postal;
                CityArea old = cityArea;
                cityArea = new CityArea(location.district);
                AppPreferences.setCityArea(context, location.district);

                // Unlike the city, an area update is also pushed when no area was known before.
                if (null == old || !old.getAreaName().equals(location.district))
                {
                    new AreaUpdate(cityArea).push();
                }
            }
            else if (!areaUnset)
            {
            	country = new_country;
            	postalCode = new_postal;
            }
        }
    }

    /**
     * Request the location of specific location signature.
     *
     * @return true if the request is sent or already running
     */
    public boolean requestLocation(GlobalLocation glsig)
    {
        // While an update is running, a second call sends nothing and still returns true.
        if (!isUpdating())
        {
            if (null != glsig && glsig.isValid())
            {
                GeocodeUrlRequest request = new GeocodeUrlRequest(glsig);
                LocationResponseHandler entry = new LocationResponseHandler(this, request);

                // The update begins before submitting so that a rejected submit can end it at once
                // and report false.
                beginUpdate();
                if (!AppComponents.getInstance().getRequestManager()
                        .submitTask(TaskType.PARALLEL_TASK, "queue_global", entry))
                {
                    endUpdate();
                    return false;
                }
            }
            else
            {
                return false;
            }
        }

        return true;
    }

    /**
     * @return the approximate city's name of the user.
     */
    public City getCity()
    {
        if (!cityUnset)
        {
            final UserSession active = AppComponents.getInstance().getUserCache().getActiveUser();
            // With no active user the value is still returned; only an active user with location
            // disabled hides it.
            if (null == active || active.getSettingsManager().locationOptions.enabled)
            {
                return city;
            }
        }

        return null;
    }

    /**
     * @return the approximate city area's name of the user.
     */
    public CityArea getCityArea()
    {
        if (!areaUnset)
        {
            final UserSession active = AppComponents.getInstance().getUserCache().getActiveUser();
            if (null == active || active.getSettingsManager().locationOptions.enabled)
            {
                return cityArea;
            }
        }

        return null;
    }

    /**
     * @return the approximate country of the user.
     */
    public Country getCountry()
    {
        // Country is gated by areaUnset, since applyServerLocation sets it only alongside an area
        // or after one was set.
        if (!areaUnset)
        {
            final UserSession active = AppComponents.getInstance().getUserCache().getActiveUser();
            if (null == active || active.getSettingsManager().locationOptions.enabled)
            {
                return country;
            }
        }

        return null;
    }
    
    /**
     * @return the approximate postal code of the user.
     */
    public PostalCode getPostalCode()
    {
        if (!areaUnset)
        {
            final UserSession active = AppComponents.getInstance().getUserCache().getActiveUser();
            if (null == active || active.getSettingsManager().locationOptions.enabled)
            {
                return postalCode;
            }
        }

        return null;
    }
}

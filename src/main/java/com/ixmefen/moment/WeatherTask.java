/*
 * Fetches weather for a location and keeps the last non-empty result for display. requestWeather
 * builds a location request, marks the task updating and submits a WeatherResultHandler to the
 * parallel queue. That handler later calls applyWeatherResult with the parsed response. Storing
 * and returning the weather both depend on the active session's weather setting.
 */
package com.ixmefen.moment;

import android.content.Context;
import android.text.TextUtils;

import com.ixmefen.R;
import com.ixmefen.api.TaskType;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.h.request.LocationUrlRequest;
import com.ixmefen.net.response.WeatherXmlResponse;
import com.ixmefen.utility.GlobalLocation;
import com.ixmefen.utility.Weather;

public class WeatherTask extends UpdatableObservable
{
  private Weather weather = null;
  private boolean weatherEmpty = true;

  /**
   * Nothing is stored without an active session or when its weather setting is off. Example:
   * condition and humidity texts give condition, divider, humidity and suffix; humidity alone
   * gives humidity and suffix; both empty keep the previous weather.
   */
  void applyWeatherResult(WeatherXmlResponse response)
  {
    final UserSession session = AppComponents.getInstance().getUserCache().getActiveUser();
    if (null != session && session.getSettingsManager().weather.enabled)
    {
      final Context context = AppComponents.getInstance().getContext();
      final StringBuffer buffer = new StringBuffer();
      boolean goodWeather = false;
      if (!TextUtils.isEmpty(response.conditionText))
      {
        buffer.append(response.conditionText);
        goodWeather = true;
      }
      if (!TextUtils.isEmpty(response.humidityText))
      {
        if (goodWeather)
        {
          buffer.append(context.getResources().getString(R.string.cn_weather_divider));
        }
        buffer.append(response.humidityText);
        buffer.append(context.getResources().getString(R.string.cn_humidity_suffix));
      }
      
      String weatherString = buffer.toString();
      if (!TextUtils.isEmpty(weatherString))
      {
        weatherEmpty = false;
        weather = new Weather(weatherString);
      }
    }
  }
  
  public boolean requestWeather(GlobalLocation location)
  {
    if (!isUpdating())
    {
      if (null != location && location.isValid())
      {
        final LocationUrlRequest request = new LocationUrlRequest(location);
        final WeatherResultHandler handler = new WeatherResultHandler(this, request);
        // The task is marked updating before it is submitted; if the request manager rejects it,
        // endUpdate clears the mark so a later call can retry.
        beginUpdate();
        if (AppComponents.getInstance().getRequestManager().submitTask(TaskType.PARALLEL_TASK, "queue_global", handler))
        {
          return true;
        }
        else
        {
          endUpdate();
        }
      }
      return false;
    }
    // an update already in progress counts as accepted
    return true;
  }
  
  public Weather getWeather()
  {
    if (!weatherEmpty)
    {
      final UserSession session = AppComponents.getInstance().getUserCache().getActiveUser();
      // With no active session the stored weather is returned; with a session whose setting is
      // off, it is hidden but not cleared.
      if (null == session || session.getSettingsManager().weather.enabled)
      {
        return weather;
      }
    }
    return null;
  }
}

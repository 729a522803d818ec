/*
 * Handles the weather GET request for a WeatherTask and passes a WeatherXmlResponse to
 * applyWeatherResult; a response of another type is printed and dropped, so the stored weather
 * stays as before.
 */
package com.ixmefen.moment;

import com.ixmefen.api.HttpMethod;
import com.ixmefen.protocol.ApiRequest;
import com.ixmefen.protocol.ApiResponse;
import com.ixmefen.net.response.WeatherXmlResponse;

class WeatherResultHandler extends UpdateRequest
{

  final WeatherTask manager;

  WeatherResultHandler( WeatherTask parent, ApiRequest request)
  {
    super(parent, request);
    manager = parent;
  }

  @Override
  public HttpMethod getType()
  {
    return HttpMethod.GET;
  }

  @Override
  public void applyResponse(ApiResponse response)
  {
    try
    {
      WeatherXmlResponse weatherResponse = (WeatherXmlResponse) response;
      manager.applyWeatherResult(weatherResponse);
    }
    catch (ClassCastException e)
    {
      e.printStackTrace();
    }
  }
  
}

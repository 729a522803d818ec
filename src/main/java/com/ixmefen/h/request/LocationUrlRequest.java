/*
 * Builds an HTTP request whose URL is the server config's weather host template, filled with the
 * location's scaled coordinates and a language tag. It asks for gzip or deflate encoding and wraps
 * the reply bytes in a WeatherXmlResponse.
 */
package com.ixmefen.h.request;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.filter.ServerConfig;
import com.ixmefen.protocol.ApiRequest;
import com.ixmefen.protocol.ApiResponse;
import com.ixmefen.net.response.WeatherXmlResponse;
import com.ixmefen.utility.GlobalLocation;

import java.util.List;
import java.util.Locale;

import junit.framework.Assert;

import org.apache.http.message.BasicHeader;

public class LocationUrlRequest extends ApiRequest {

	private GlobalLocation location_;

	public LocationUrlRequest(GlobalLocation location) {
		// A null or invalid location fails here with AssertionFailedError, so getUrl reads it
		// without further checks.
		Assert.assertTrue(location != null && location.isValid());

		location_ = location;
	}

	@Override
	public String getUrl() {
		ServerConfig serverConfig = AppComponents.getInstance().getServerConfig();

		// Degrees times one million, truncated toward zero by the int cast: 31.2304 becomes
		// 31230400. ±180 degrees scale to ±180000000, which is within int range.
		double lat = location_.getLatitude() * 1e6;
		double lon = location_.getLongitude() * 1e6;
		String language = Locale.getDefault().getLanguage();
		// Only the language "zh" gets its country appended, giving for example zh-TW; other
		// languages stay bare, for example en.
		if (language.equalsIgnoreCase("zh"))
			language += "-" + Locale.getDefault().getCountry();
		// The template must take two integer placeholders and then a string, in that order.
		return String.format(serverConfig.getWeatherHost(), (int) lat, (int) lon,
				language);
	}

	@Override
	public List getHeaders() {
		List headers = super.getHeaders();
		headers.add(new BasicHeader("Accept-Encoding", "gzip,deflate"));
		return headers;
	}

	@Override
	public ApiResponse parseResponse(byte[] bytes) {
		return new WeatherXmlResponse(bytes);
	}

}

/*
 * Fills the configured city-area host template with the location's latitude, longitude and the
 * device language to form the request URL, and wraps reply bytes in a GeocodeResponse. The
 * location is fixed at construction and must be non-null and valid.
 */
package com.ixmefen.h.request;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.filter.ServerConfig;
import com.ixmefen.protocol.ApiRequest;
import com.ixmefen.protocol.ApiResponse;
import com.ixmefen.net.response.GeocodeResponse;
import com.ixmefen.utility.GlobalLocation;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import junit.framework.Assert;

public class GeocodeUrlRequest extends ApiRequest {

	private GlobalLocation location_;

	public GeocodeUrlRequest(GlobalLocation location) {
		super();
		Assert.assertTrue(location != null && location.isValid());
		location_ = location;

	}

	@Override
	public String getUrl() {
		ServerConfig sc = AppComponents.getInstance().getServerConfig();
		// Locale.US keeps a dot as decimal separator on any device; 48.5 formats as "48.500000".
		DecimalFormat df = new DecimalFormat("0.000000", new DecimalFormatSymbols(Locale.US));
		String ret = String.format(sc.getCityAreaHost(),
				df.format(location_.getLatitude()),
				df.format(location_.getLongitude()),
				Locale.getDefault().getLanguage());
		return ret;
	}

	@Override
	public ApiResponse parseResponse(byte[] data) {
		return new GeocodeResponse(data);
	}

}

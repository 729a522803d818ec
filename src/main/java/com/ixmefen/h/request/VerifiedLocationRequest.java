/*
 * Builds a signed HTTP GET for a coordinate lookup and wraps the reply in a GeoLocationResponse.
 * getUrl fills the server's URL template with the app version code, the coordinates and the
 * current time in seconds. It then appends a SHA-1 verify value computed over the query string and
 * a key from the server configuration.
 */
package com.ixmefen.h.request;

import android.content.Context;
import android.content.pm.PackageManager;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.filter.ServerConfig;
import com.ixmefen.protocol.ApiRequest;
import com.ixmefen.protocol.ApiResponse;
import com.ixmefen.net.response.GeoLocationResponse;
import com.ixmefen.utility.Date;
import com.ixmefen.utility.GlobalLocation;
import com.ixmefen.utility.StringHelper;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import junit.framework.Assert;

public class VerifiedLocationRequest extends ApiRequest {

	private GlobalLocation location_;
	
	public VerifiedLocationRequest(float latitude, float longitude) {
		super();
		location_ = new GlobalLocation(latitude, longitude);
		// junit's Assert throws AssertionFailedError when the coordinates are invalid, so no
		// request object is created for them.
		Assert.assertTrue(location_.isValid());
	}

	@Override
	public String getUrl() {
		ServerConfig sc = AppComponents.getInstance().getServerConfig();
		// A fixed US locale keeps a period as the decimal separator; for example 31.2 becomes
		// 31.200000.
		DecimalFormat df = new DecimalFormat("0.000000", new DecimalFormatSymbols(Locale.US));
		String vcode = "";
		try {
			Context context = AppComponents.getInstance().getContext();
			vcode = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Date date = new Date();
		String base = String.format(sc.getGpsOffsetHost(),
				vcode, df.format(location_.getLatitude()),
				df.format(location_.getLongitude()), date.getTimeSeconds());
		// the signature covers the query string plus the verify key
		String qs = base.substring(base.indexOf('?') + 1);
		// Everything after the first '?' is signed: with query a=1&b=2 the hashed text is
		// "a=1&b=2&" plus the key. The bytes use the platform default charset, and the digest is
		// appended as hex.
		String vs = qs + "&" + sc.getLbsVerifyKey();
		String vv = StringHelper.bytesToHexString(com.ixmefen.protocol.Crypto.sha1(vs.getBytes()));
		return base + "&verify=" + vv;
	}

	@Override
	public ApiResponse parseResponse(byte[] data) {
		return new GeoLocationResponse(data);
	}

}

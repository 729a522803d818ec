/*
 * Builds a signed query URL that sends a place's position, name and category, plus an optional
 * city, to the location host named in the server configuration, and wraps the reply bytes in a
 * PlaceDetailResponse. The constructor checks its inputs, and setCity can add the city before
 * getUrl is called. getUrl reads all four fields, the app version and the current time each time
 * it runs, so every call produces a new time value and signature.
 */
package com.ixmefen.h.request;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ixmefen.filter.ServerConfig;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.protocol.ApiRequest;
import com.ixmefen.protocol.ApiResponse;
import com.ixmefen.protocol.Crypto;
import com.ixmefen.net.response.PlaceDetailResponse;
import com.ixmefen.utility.Date;
import com.ixmefen.utility.GlobalLocation;
import com.ixmefen.utility.StringHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import junit.framework.Assert;

public class NearbyRequest extends ApiRequest {

	/**
	 * Constructor，必须传入"位置"和"名称"
	 * @param lat 纬度
	 * @param lon 经度
	 * @param name 名称
	 * @param category 地点分类名称
	 */
	public NearbyRequest(float lat, float lon, String name, String category) {
		// The junit asserts throw AssertionFailedError on an invalid location or on a null or
		// empty name or category, so a bad argument fails here rather than later in getUrl.
		location_ = new GlobalLocation(lat, lon);
		Assert.assertTrue(location_.isValid());
		Assert.assertFalse(TextUtils.isEmpty(name));
		Assert.assertFalse(TextUtils.isEmpty(category));

		name_ = name;
		this.category = category;
	}

	/**
	 * 设置 所属的城市
	 */
	public void setCity(String cityname) {
		this.city = cityname;
	}

	@Override
	public String getUrl() {
		ServerConfig config = AppComponents.getInstance().getServerConfig();
		// US symbols keep the decimal separator a dot whatever the device locale; 31.2 formats as
		// 31.200000.
		DecimalFormat df = new DecimalFormat("0.000000", new DecimalFormatSymbols(Locale.US));
		String ver = "";
		try {
			Context ctx = AppComponents.getInstance().getContext();
			// If the package lookup fails, the version stays empty and the URL carries appver=
			// with no value.
			ver = String.valueOf(ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Date now = new Date();
		List<String> uriParams = new ArrayList<String>();
		uriParams.add("appver=" + ver);
		
		try {
			// UTF-8 is always available on the Java platform, so the fallbacks that add the raw
			// value are not expected to run.
			uriParams.add("category=" + URLEncoder.encode(category, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			uriParams.add("category=" + category);
		}
		
		if(!TextUtils.isEmpty(city)) {
			try {
				uriParams.add("city=" + URLEncoder.encode(city, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				uriParams.add("city=" + city);
			}
		}
		
		uriParams.add("lat=" + df.format(location_.getLatitude()));
		uriParams.add("lon=" + df.format(location_.getLongitude()));
		
		try {
			uriParams.add("name=" + URLEncoder.encode(name_, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			uriParams.add("name=" + name_);
		}
		
		uriParams.add("source=" + config.getLocationAppId());
		uriParams.add("time=" + now.getTimeSeconds());
		
		// Parameters are signed in sorted order.
		Collections.sort(uriParams);
		// The parameters sort as whole key=value strings; since the keys are distinct, this orders
		// them by key: appver, category, city, lat, lon, name, source, time.
		StringBuffer sb = new StringBuffer();
		for (String param : uriParams) {
			if (sb.length() > 0) sb.append('&');
			sb.append(param);
		}
		// The signed text is the sorted query, an ampersand and the verify key. The key itself
		// never enters the URL, and verify is appended after signing, so it is not part of the
		// signed text.
		String s = sb.toString() + "&" + config.getLbsVerifyKey();
		byte[] digest = Crypto.sha1(s.getBytes());
		String host = config.getLocationAddHost();
		// The returned URL is the host, the sorted query and the hex form of the SHA-1 digest as
		// verify.
		return host + "?" + sb.toString() + "&verify=" + StringHelper.bytesToHexString(digest);
	}

	@Override
	public ApiResponse parseResponse(byte[] bytes) {
		return new PlaceDetailResponse(bytes);
	}
	
	private GlobalLocation location_;
	private String name_;
	private String category;
	private String city;
}

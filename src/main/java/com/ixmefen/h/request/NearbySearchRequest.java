package com.ixmefen.h.request;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.filter.ServerConfig;
import com.ixmefen.protocol.ApiRequest;
import com.ixmefen.protocol.ApiResponse;
import com.ixmefen.protocol.Crypto;
import com.ixmefen.net.response.SearchResponse;
import com.ixmefen.utility.Date;
import com.ixmefen.utility.GlobalLocation;
import com.ixmefen.utility.StringHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builds a signed search URL: parameters are sorted, then hashed together with the verify key.
 */
public class NearbySearchRequest extends ApiRequest {
	private GlobalLocation location;
	private int page=-1;
	private int count=-1;
	private String keyword;

	private String cityName;

	
	public void setPage(int page) {
		this.page = page;
	}


	public void setCityName(String cityName) {
		this.cityName = cityName;
	}



	@Override
	public String getUrl() {
		ServerConfig serverConfig = AppComponents.getInstance().getServerConfig();
		// Stays empty if the package lookup fails, so appver= goes out with no value.
		String appVer = "";
		try {
            Context context = AppComponents.getInstance().getContext();
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			appVer = String.valueOf(info.versionCode);	 
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Date date = new Date();

		List<String> qs = new ArrayList<String>();
		qs.add("appver=" + appVer);
		qs.add("source=" + serverConfig.getLocationAppId());
		// Each coordinate is sent only when a location is set and that coordinate passes its own
		// range check.
		if (null != location) {
			if (GlobalLocation.checkLatitude(location.getLatitude())) {
				qs.add("lat=" + location.getLatitude());
			}
			if (GlobalLocation.checkLongitude(location.getLongitude())) {
				qs.add("lon=" + location.getLongitude());
			}
		}

		// page starts at -1, so an unset page is sent as 1.
		if (page >= 0){
			qs.add("page=" + page);
		}else{
			qs.add("page=" + 1);
		}

		// count is left out unless set to 0 or more.
		if (count >= 0){
			qs.add("count=" + count);
		}

		if (!TextUtils.isEmpty(keyword)) {
			try {
				// Encoded before sorting and signing, so the signature covers the encoded form.
				qs.add("q=" + URLEncoder.encode(keyword, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				qs.add("q=" + keyword);
			}
		}
		
		if (!TextUtils.isEmpty(cityName)) {
			try {
				qs.add("city=" + URLEncoder.encode(cityName, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				qs.add("city=" + cityName);
			}
		}
		qs.add("time=" + date.getTimeSeconds());
		// Sorting whole "key=value" strings fixes the order used both in the signed text and in
		// the URL; the signature depends on it.
		Collections.sort(qs);
		StringBuffer buf = new StringBuffer();
		for (String s : qs) {
			if (buf.length() > 0)
				buf.append('&');
			buf.append(s);
		}
		// The hashed text is the sorted query, '&', then the verify key, e.g.
		// "appver=5&page=1&...&time=...&" followed by the key.
		buf.append("&");
		buf.append(serverConfig.getLbsVerifyKey());
		byte[] sha1 = Crypto.sha1(buf.toString().getBytes());
		String checksum = StringHelper.bytesToHexString(sha1);
		buf = new StringBuffer(serverConfig.getLocationSearchHost());
		buf.append('?');
		// qs always holds appver, so index 0 exists.
		buf.append(qs.get(0));
		for (int i = 1; i < qs.size(); ++i) {
			buf.append('&');
			buf.append(qs.get(i));
		}
		// verify is appended after hashing and is not part of the signed text.
		buf.append("&verify=");
		buf.append(checksum);
		return buf.toString();
	}

	@Override
	public ApiResponse parseResponse(byte[] data) {
		return new SearchResponse(data);
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setLocation(float latitude, float longitude) {
		this.location = new GlobalLocation(latitude, longitude);
	}
}

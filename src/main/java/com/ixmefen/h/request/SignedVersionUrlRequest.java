/*
 * Builds a signed URL for the place-category host and parses the reply as a
 * PlaceCategoriesResponse. The query carries the app's version code and a time value. A verify
 * parameter holds the hex SHA-1 of that query joined with '&' to a configured key.
 */
package com.ixmefen.h.request;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ixmefen.filter.ServerConfig;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.protocol.ApiRequest;
import com.ixmefen.protocol.ApiResponse;
import com.ixmefen.protocol.Crypto;
import com.ixmefen.net.response.PlaceCategoriesResponse;
import com.ixmefen.utility.Date;
import com.ixmefen.utility.StringHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SignedVersionUrlRequest extends ApiRequest {
	public SignedVersionUrlRequest() {

	}

	@Override
	public String getUrl() {
		// This stays empty if the package lookup fails, and the query then contains appver= with
		// no value.
		String appVer = "";
		try {
			Context context = AppComponents.getInstance().getContext();
			PackageManager pm = context.getPackageManager();
			PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
			appVer = String.valueOf(info.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Date date = new Date();
		List<String> params = new ArrayList<String>();
		params.add("appver=" + appVer);
		params.add("time=" + date.getTimeSeconds());
		//sort params
		Collections.sort(params);
		StringBuffer sb = new StringBuffer();
		for (String p : params) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(p);
		}

		ServerConfig serverConfig = AppComponents.getInstance().getServerConfig();
		// The key is only hashed and is never placed in the URL.
		String verify = sb.toString() + "&" + serverConfig.getLbsVerifyKey();
		byte[] digest = Crypto.sha1(verify.getBytes());
		return serverConfig.getLocationCategoriesHost() + "?" + sb.toString()
				+ "&verify=" + StringHelper.bytesToHexString(digest);
	}

	@Override
	public ApiResponse parseResponse(byte[] data) {
		return new PlaceCategoriesResponse(data);
	}
}

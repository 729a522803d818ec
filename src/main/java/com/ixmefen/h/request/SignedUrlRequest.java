/*
 * Builds a signed URL for the check-in host from the app version code, the device id and the
 * current time in seconds. parseResponse wraps the reply in a JsonStatusResponse.
 */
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
import com.ixmefen.net.response.JsonStatusResponse;
import com.ixmefen.utility.Date;
import com.ixmefen.utility.StringHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import junit.framework.Assert;

public class SignedUrlRequest extends ApiRequest
{

	private String guid_ = null;

	public SignedUrlRequest(String deviceId) {
		super();
		Assert.assertFalse(TextUtils.isEmpty(deviceId));
		guid_ = deviceId;
	}

	@Override
	public String getUrl() {
		ServerConfig server = AppComponents.getInstance().getServerConfig();
		String appVersion = "";
		try {
			Context context = AppComponents.getInstance().getContext();
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			appVersion = String.valueOf(info.versionCode);
    	} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
	    }

		Date timer = new Date();
		List<String> params = new ArrayList<String>();
		params.add("appver=" + appVersion);
		params.add("guid=" + guid_);
		params.add("time=" + timer.getTimeSeconds());
		// Sorting puts the key=value strings in alphabetical order, so the signed string always
		// has the same order, e.g. appver=12&guid=abc&time=100.
		Collections.sort(params);
		StringBuffer sb = new StringBuffer();
		for (String param : params) {
			if(sb.length() > 0)
				sb.append('&');
			sb.append(param);
		}
		String vKey = server.getLbsVerifyKey();
		// The verify key goes only into the hashed data, not into the URL. The SHA-1 of the joined
		// string plus "&" and that key becomes the hex verify parameter.
		String data = sb.toString() + "&" + vKey;
		byte[] check = Crypto.sha1(data.getBytes());
		return server.getLocationCheckInHost() + "?" + sb.toString() + "&verify=" + StringHelper.bytesToHexString(check);
	}

	@Override
	public ApiResponse parseResponse(byte[] json)
	{
		return new JsonStatusResponse(json);
	}
}

/*
 * Reads latitude and longitude from the lat and lon fields of a JSON body. Each coordinate keeps
 * Float.MAX_VALUE when it cannot be read. lat is assigned before lon is read, so a body that has
 * lat but no lon yields a real latitude and a longitude of MAX_VALUE.
 */
package com.ixmefen.net.response;

import android.text.TextUtils;

import com.ixmefen.protocol.ApiResponse;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class GeoLocationResponse extends ApiResponse {
	public float latitude = Float.MAX_VALUE;
	public float longitude = Float.MAX_VALUE;
	
	public GeoLocationResponse (byte[] json) {
		super(json);
		String jsonString = "";
		try {
			jsonString = new String(json, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			jsonString = new String(json);
		}
		
		if (!TextUtils.isEmpty(jsonString)) {
			try {
				JSONObject jo = new JSONObject(jsonString);
				this.latitude = (float) jo.getDouble("lat");
				this.longitude = (float) jo.getDouble("lon");
			} catch (IndexOutOfBoundsException e) {
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}

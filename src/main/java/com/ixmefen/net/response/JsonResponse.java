/*
 * Decodes a byte body as UTF-8 and parses it into a JSONObject that getJson returns. An empty
 * body, or one that is not a JSON object, leaves json null; parse errors are printed rather than
 * thrown.
 */
package com.ixmefen.net.response;

import android.text.TextUtils;

import com.ixmefen.protocol.ApiResponse;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonResponse extends ApiResponse {
	private JSONObject json;
	
	public JsonResponse (byte[] json) {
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
				this.json = new JSONObject(jsonString);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public JSONObject getJson() {
		return this.json;
	}
}

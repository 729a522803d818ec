/*
 * Decodes a JSON status body with an integer error field and a string msg field into a success
 * flag and an error message; error 0 means success.
 */
package com.ixmefen.net.response;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import com.ixmefen.protocol.ApiResponse;

public class JsonStatusResponse extends ApiResponse {
	public boolean success;
	public String errorMessage;

	public JsonStatusResponse(byte[] raw_response_body) {
		super(raw_response_body);
		String content = null;

		try {
			content = new String(raw_response_body, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			content = new String(raw_response_body);
		}

		if (!TextUtils.isEmpty(content)) {
			JSONObject statusObject = null;
			try {
				statusObject = new JSONObject(content);
				// A missing error key or malformed JSON throws JSONException, leaving success
				// false and errorMessage null.
				success = 0 == statusObject.getInt("error");
				if (!success) {
					errorMessage = statusObject.getString("msg");
				}
			} catch (IndexOutOfBoundsException e) {
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * This constructor does no JSON parsing of its own.
	 */
	public JsonStatusResponse(String content) {
		super(content);
	}
}

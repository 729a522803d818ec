/*
 * Parses a place's JSON detail into its guid, name, city, coordinates and category, and keeps the
 * decoded text in rawJson. Fields are read in order, and a missing required key stops parsing.
 * Fields not yet read keep their defaults: null strings and Float.MAX_VALUE coordinates.
 */
package com.ixmefen.net.response;

import android.text.TextUtils;

import com.ixmefen.protocol.ApiResponse;
import com.ixmefen.utility.PlaceCategory;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaceDetailResponse extends ApiResponse {
	public String guid;
	public String name;
	public String city;
	public PlaceCategory category;
	public String rawJson = "";
	public float latitude = Float.MAX_VALUE;
	public float longitude = Float.MAX_VALUE;
	
	public PlaceDetailResponse(byte[] json) {
		super(json);
		String jsonString = "";
		this.rawJson = "";
		try {
			jsonString = new String(json, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			jsonString = new String(json);
		}
		
		if (!TextUtils.isEmpty(jsonString)) {
			this.rawJson = jsonString;
			try {
				JSONObject jo = new JSONObject(jsonString);
				this.guid = jo.getString("guid");
				this.name = jo.getString("name");
				// optString returns an empty string instead of throwing when city is absent, so a
				// missing city never stops parsing.
				this.city = jo.optString("city");
				this.latitude = (float) jo.getDouble("lat");
				this.longitude = (float) jo.getDouble("lon");
				JSONArray ja = jo.getJSONArray("categories");
				// Each entry replaces category, so only the last entry is kept, and an empty array
				// leaves category null.
				for (int i=0; i<ja.length(); i++) {
					JSONObject joCategory = ja.getJSONObject(i);
					this.category = new PlaceCategory(joCategory.getString("name"), joCategory.getString("icon"));
				}
			} catch (IndexOutOfBoundsException e) {
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}

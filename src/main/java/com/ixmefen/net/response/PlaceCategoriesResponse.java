/*
 * Parses the categories array of a JSON body into PlaceCategory objects built from each entry's
 * _id, name and icon. An empty body, invalid JSON or an empty array leaves placeCategories null,
 * and errors are printed rather than thrown.
 */
package com.ixmefen.net.response;

import android.text.TextUtils;

import com.ixmefen.protocol.ApiResponse;
import com.ixmefen.utility.PlaceCategory;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaceCategoriesResponse extends ApiResponse {
	public PlaceCategory[] placeCategories;
	
	public PlaceCategoriesResponse(byte[] json) {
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
				JSONArray ja = jo.getJSONArray("categories");
				if (ja.length() > 0) {
					this.placeCategories = new PlaceCategory[ja.length()];
					for (int i=0; i<ja.length(); i++) {
						JSONObject joPlaceCategory = ja.getJSONObject(i);
						// getString throws when any of the three keys is missing, which ends the
						// loop and leaves that slot and every later slot null.
						this.placeCategories[i] = new PlaceCategory(joPlaceCategory.getString("_id"),
								joPlaceCategory.getString("name"),
								joPlaceCategory.getString("icon"));
					}
				}
			} catch (IndexOutOfBoundsException e) {
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}

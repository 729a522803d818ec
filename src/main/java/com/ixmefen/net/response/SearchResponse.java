package com.ixmefen.net.response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of a place search: {"places":[{place}, ...], "has_more":true|false}. Each place stays a
 * JSONObject for Place(JSONObject).
 */
public class SearchResponse extends JsonResponse {
	private ArrayList places;
	private boolean hasMore = false;

	public SearchResponse(byte[] json) {
		super(json);
		JSONObject jo = getJson();
		if (jo != null) {
			try {
				JSONArray ja = jo.getJSONArray("places");
				places = new ArrayList();
				for (int i = 0; i < ja.length(); i++) {
					places.add(ja.getJSONObject(i));
				}
				hasMore = jo.optBoolean("has_more", false);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Null when the page could not be read.
	 */
	public ArrayList getPlaces() {
		return places;
	}

	public boolean isHasMore() {
		return hasMore;
	}
}

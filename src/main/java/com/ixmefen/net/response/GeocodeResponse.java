/*
 * Extracts country, country code, city, district and postal code from a geocoding JSON reply that
 * has a results array. Only the first result is read, and each of its address_components is
 * classified by its types list. A field with no matching component stays null. A JSON error at any
 * point stops parsing but keeps the fields already set.
 */
package com.ixmefen.net.response;

import android.text.TextUtils;

import com.ixmefen.protocol.ApiResponse;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeocodeResponse extends ApiResponse {
	public String country;
	public String countryCode;
	public String city;
	public String district;
	public String postalCode;
	
	public GeocodeResponse (byte[] json) {
		super(json);
		String jsonString = "";
		try {
			jsonString = new String(json, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			jsonString = new String(json);
		}
		
		try {
			JSONObject jo = new JSONObject(jsonString);
			JSONArray ja = jo.getJSONArray("results");
			if (ja.length() > 0) {
				JSONObject jo_result = ja.getJSONObject(0);
				JSONArray addressComponents = jo_result.getJSONArray("address_components");
				for (int i=0; i<addressComponents.length(); i++) {
					JSONObject addressComponent = addressComponents.getJSONObject(i);
					JSONArray types = addressComponent.getJSONArray("types");
					for (int j=0; j<types.length(); j++) {
						String type = types.getString(j);
						// The break after a match skips the component's other types, so each
						// component fills at most one field; for example, types
						// ["political","locality"] set city.
						if (type.equals("locality")) {
							this.city = addressComponent.getString("long_name");
							// long_name is preferred, and short_name is used only when long_name
							// is empty.
							if (TextUtils.isEmpty(this.city)) {
								this.city = addressComponent.getString("short_name");
							}
							break;
						} else if (type.equals("sublocality")) {
							this.district = addressComponent.getString("long_name");
							if (TextUtils.isEmpty(this.district)) {
								this.district = addressComponent.getString("short_name");
							}
							break;
						} else if (type.equals("country")) {
							this.country = addressComponent.getString("long_name");
							this.countryCode = addressComponent.getString("short_name");
							break;
						} else if (type.equals("postal_code")) {
							this.postalCode = addressComponent.getString("long_name");
							if (TextUtils.isEmpty(this.postalCode)) {
								this.postalCode = addressComponent.getString("short_name");
							}
							break;
						}
					}
					// The scan stops once all five fields are set; until then, a later component
					// of the same type overwrites the earlier value.
					if (!TextUtils.isEmpty(this.city)
							&& !TextUtils.isEmpty(this.district)
							&& !TextUtils.isEmpty(this.country)
							&& !TextUtils.isEmpty(this.countryCode)
							&& !TextUtils.isEmpty(this.postalCode)) {
						break;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}

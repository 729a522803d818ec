/*
 * Fetches a fixed remote JSON configuration over HTTP: getUrl returns a constant address and
 * parseResponse wraps the raw reply bytes in a JsonResponse.
 */
package com.ixmefen.h.request;

import com.ixmefen.protocol.ApiRequest;
import com.ixmefen.protocol.ApiResponse;
import com.ixmefen.net.response.JsonResponse;

public class ConfigUrlRequest extends ApiRequest {

	public ConfigUrlRequest() {
		super();
	}

	@Override
	public String getUrl() {
		return "http://config.example/mobile/android_dynamic_configure_1.json";
	}

	@Override
	public ApiResponse parseResponse(byte[] data) {
		return new JsonResponse(data);
	}

}

/*
 * Handles the reply to a geocode GET request by passing it to the location cache that started the
 * request. A reply of another type is logged and ignored.
 */
package com.ixmefen.moment;

import com.ixmefen.api.HttpMethod;
import com.ixmefen.protocol.ApiRequest;
import com.ixmefen.protocol.ApiResponse;
import com.ixmefen.net.response.GeocodeResponse;

class LocationResponseHandler extends UpdateRequest
{
	final LocationCache owner;
	LocationResponseHandler(LocationCache owner, ApiRequest request)
	{
		super(owner, request);
		this.owner = owner;
	}

    @Override
    public void applyResponse(final ApiResponse response)
    {
        try
        {
            GeocodeResponse location = (GeocodeResponse) response;
            // The reply is applied only if the active user has location enabled; see
            // applyServerLocation.
            owner.applyServerLocation(location);
        }
        catch (ClassCastException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public HttpMethod getType()
    {
        return HttpMethod.GET;
    }
}

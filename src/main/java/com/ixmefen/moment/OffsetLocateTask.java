/*
 * GET task for OffsetLocator whose response, when of the geo-location type, becomes the locator's
 * offset coordinates.
 */
package com.ixmefen.moment;

import com.ixmefen.api.HttpMethod;
import com.ixmefen.protocol.ApiRequest;
import com.ixmefen.protocol.ApiResponse;
import com.ixmefen.net.response.GeoLocationResponse;

class OffsetLocateTask extends UpdateRequest
{

	OffsetLocateTask(final OffsetLocator owner_, final ApiRequest request_)
	{
		super(owner_, request_);
		owner = owner_;
	}

	@Override
	public HttpMethod getType()
	{
		return HttpMethod.GET;
	}
	
	@Override
	public void applyResponse(final ApiResponse response)
	{
		try
		{
			// Other response types are logged and ignored, leaving the previous offset in place.
			GeoLocationResponse geo = (GeoLocationResponse)response;
			owner.setOffset(geo);
		}
		catch (ClassCastException e)			
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onFinishedAtUIThread()
	{
		// Finishing ends the locator's update and notifies its observers through the base class.
		super.onFinishedAtUIThread();
	}
	
	final OffsetLocator owner;
}

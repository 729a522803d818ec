/*
 * GET request task that, once a response is dispatched, hands the decoded bitmap and its requested
 * size back to the CircleBitmapLoader that created it.
 */
package com.ixmefen.moment;

import com.ixmefen.api.HttpMethod;
import com.ixmefen.protocol.ApiRequest;
import com.ixmefen.protocol.ApiResponse;
import com.ixmefen.net.response.ImageResource;

class BitmapLoadTask extends UpdateRequest
{

	BitmapLoadTask(final CircleBitmapLoader owner_, 
				   final ApiRequest request_, 
				   final ImageSize imageSize_)
	{
		super(owner_, request_);
		owner = owner_;
		imageSize = imageSize_;
	}

	@Override
	public HttpMethod getType()
	{
		return HttpMethod.GET;
	}
	
	@Override
	public void applyResponse(final ApiResponse response)
	{
		// A response of another type is logged and dropped, so onBitmapLoaded is not called for
		// it.
		try
		{
			ImageResource imageResource = (ImageResource)response;
			owner.onBitmapLoaded(imageResource.getBitmap(), imageSize);
		}
		catch (ClassCastException e)			
		{
			e.printStackTrace();
		}
	}

	final CircleBitmapLoader owner;
	final ImageSize imageSize;
}

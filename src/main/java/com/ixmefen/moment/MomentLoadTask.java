/*
 * GET task that hands the moment detail carried by a user-info response to its MomentLoader on the
 * UI thread, logging and ignoring a response of any other type.
 */
package com.ixmefen.moment;

import com.ixmefen.api.AccessType;
import com.ixmefen.protocol.Request;
import com.ixmefen.protocol.Response;
import com.ixmefen.net.response.UserInfoResponse;

class MomentLoadTask extends ObserverTaskAdapter
{
	final MomentLoader loader;
	
	MomentLoadTask(MomentLoader observer, Request request) {
		super(observer, request);
		this.loader = observer;
	}

	@Override
	public void onResultAtUIThread(Response response)
	{
		try
		{
			UserInfoResponse moments = (UserInfoResponse)response;
			this.loader.applyResponse(moments.info);
		}catch(ClassCastException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public AccessType getAccessType()
	{
		return AccessType.GET;
	}
}

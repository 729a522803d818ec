/*
 * GET task for MomentFetcher that runs a position request for one moment. On the UI thread it
 * reads the returned id list, passes it to the owner's loadUsers, sets the moment's flags to the
 * id count and subscribes the moment. A response of another type is logged and dropped.
 */
package com.ixmefen.moment;

import com.ixmefen.api.AccessType;
import com.ixmefen.protocol.Request;
import com.ixmefen.protocol.Response;
import com.ixmefen.net.response.ListResponse;

class MomentFetchTask extends ObserverTaskAdapter
{
	final MomentFetcher owner;
	final Moment moment;
	
	MomentFetchTask(MomentFetcher owner, Request request, Moment moment) {
		super(owner, request);
		this.owner = owner;
		this.moment = moment;
	}

	@Override
	public void onResultAtUIThread(Response response)
	{
		try
		{
			ListResponse result = (ListResponse)response;
			owner.loadUsers(result.listData.ids);
			if(result.listData.ids != null)
				moment.setFlags(result.listData.ids.length);
			moment.subscribe();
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

package com.ixmefen.moment;

import com.ixmefen.api.AccessType;
import com.ixmefen.protocol.Request;
import com.ixmefen.protocol.Response;
import com.ixmefen.net.response.CountsListResponse;

/** 获取时间线
 * 
 */
class TimelineTask extends ObserverTaskAdapter{
	TimelineTask(TimelineLoader owner, Request request){
		super(owner,request);
		owner_  = owner;
	}
	final TimelineLoader owner_;

	/**
	 * Results are appended, not replaced. A response that is not a CountsListResponse is ignored.
	 */
	@Override
	public void onResultAtUIThread(Response response) {

		try{
			CountsListResponse pageRspn = (CountsListResponse) response;
			owner_.addItems(pageRspn.items);
		}catch (ClassCastException e) {
		}

	}



	@Override
	public AccessType getAccessType() {
		return AccessType.GET;
	}


}

/*
 * SET task used to publish a moment. When the task is reset, it drops the moment from the global
 * moment cache, if the moment has an id, and removes it from the owning user session.
 */
package com.ixmefen.moment;

import com.ixmefen.api.AccessType;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.protocol.Request;

class MomentPublishTask extends ObserverTaskAdapter
{
	final Moment moment;
	final UserSession store;
	
	MomentPublishTask(Moment observer, Request request, UserSession store) {
		super(observer, request);
		this.moment = observer;
		this.store = store;
	}

	public void onReset()
	{
		super.onReset();
		// A zero id is never used as a cache key; only nonzero ids are removed from the cache.
		if(0L != moment.getMomentID())
			AppComponents.getInstance().getMomentCache().remove(Long.valueOf(moment.getMomentID()));
		this.store.removeObjectFrom(moment, true);
	}

	public AccessType getAccessType()
	{
		return AccessType.SET;
	}
}

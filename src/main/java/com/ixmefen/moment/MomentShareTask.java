/*
 * Sends the share request for a moment item. On reset, it removes that item from the moment's
 * comment store and decrements the moment's comment count.
 */
package com.ixmefen.moment;

import com.ixmefen.api.AccessType;
import com.ixmefen.protocol.Request;

class MomentShareTask extends ObserverTaskAdapter
{
	final MomentItem owner;
	final Moment moment;
	MomentShareTask(MomentItem owner, Request request, Moment moment)
	{
		super(owner, request);
		this.owner = owner;
		this.moment = moment;
	}

	@Override
	public void onReset()
	{
		moment.getCommentStore().removeItems(new MomentItem[] {owner});
		moment.decrementCommentCount();
	}

	@Override
	public AccessType getAccessType()
	{
		return AccessType.SET;
	}
}

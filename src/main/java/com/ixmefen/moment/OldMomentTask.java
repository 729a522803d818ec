/*
 * Runs one request for older moments: the parsed feed list goes to handleOldResponse with the
 * start date, and finishing or cancelling resets the manager's load state and notifies its
 * observers with this task.
 */
package com.ixmefen.moment;

import com.ixmefen.api.AccessType;
import com.ixmefen.protocol.Request;
import com.ixmefen.protocol.Response;
import com.ixmefen.net.response.ProfileParser;
import com.ixmefen.utility.Date;

class OldMomentTask extends ObserverTaskAdapter {
	final MomentListManager owner;
	/**
	 * Creation time of the last unsent moment; the merge is skipped when the last loaded moment is
	 * newer than it.
	 */
	final Date date;
	
	OldMomentTask(MomentListManager owner, Request request, Date date) {
		super(owner, request);
		this.owner = owner;
		this.date = date;
	}
	
	/* Passes the result to the Moment List Manager.
	 * */
	@Override
	public void onResultAtUIThread(Response response) {
		try {
			ProfileParser result = (ProfileParser)response;
			owner.handleOldResponse(result.feedList, date);
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
	}

	@Override
	public AccessType getAccessType() {
		return AccessType.GET;
	}

	@Override
	public void onCanceledAtUIThread() {
		owner.setNormalAfterOld();
		owner.notifyAllObservers(this);
	}

	@Override
	public void onFinishedAtUIThread() {
		owner.setNormalAfterOld();
		owner.notifyAllObservers(this);
	}
}

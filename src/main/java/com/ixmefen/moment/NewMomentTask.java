/*
 * Runs one request for newer moments for a MomentListManager: a parsed result goes to
 * handleUserResponse with the requested user, and finishing or cancelling resets the manager to
 * NORMAL and notifies its observers with this task.
 */
package com.ixmefen.moment;

import com.ixmefen.api.AccessType;
import com.ixmefen.protocol.Request;
import com.ixmefen.protocol.Response;
import com.ixmefen.net.response.ProfileParser;

class NewMomentTask extends ObserverTaskAdapter {
	final MomentListManager owner;
	final User user;
	
	NewMomentTask(MomentListManager owner, Request request, User user) {
		super(owner, request);
		this.owner = owner;
		this.user = user;
	}
	
	/* Passes the result to the Moment List Manager.
	 * */
	@Override
	public void onResultAtUIThread(Response response) {
		try {
			// A response of another type is printed by the catch and dropped.
			ProfileParser result = (ProfileParser)response;
			owner.handleUserResponse(user, result.feedList);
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
		owner.setNormalState();
		owner.notifyAllObservers(this);
	}

	@Override
	public void onFinishedAtUIThread() {
		owner.setNormalState();
		owner.notifyAllObservers(this);
	}
}

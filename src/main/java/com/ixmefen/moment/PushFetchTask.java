/*
 * Request task built by SessionData.startFetch that reports GET access and, when the result
 * arrives, hands the received event list to SessionData.
 */
package com.ixmefen.moment;

import com.ixmefen.api.AccessType;
import com.ixmefen.net.response.EventListResponse;
import com.ixmefen.protocol.Request;
import com.ixmefen.protocol.Response;

class PushFetchTask extends ObserverTaskAdapter {
    final SessionData pushManager;

    PushFetchTask(SessionData pushManager, Request request) {
	super(pushManager, request);
	this.pushManager = pushManager;
    }

    @Override
    public void onResultAtUIThread(Response response) {
	try {
	    // A response that is not an EventListResponse throws here; it is printed and dropped, so
	    // no events reach SessionData.
	    EventListResponse eventResponse = (EventListResponse) response;
	    pushManager.onMessagesReceived(eventResponse.events);
	} catch (ClassCastException e) {
	    e.printStackTrace();
	}
    }

    @Override
    public AccessType getAccessType() {
	return AccessType.GET;
    }

}

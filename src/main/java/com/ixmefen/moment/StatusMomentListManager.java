package com.ixmefen.moment;

import com.ixmefen.protocol.Request;
import com.ixmefen.h.request.SetStatusRequest;
import com.ixmefen.h.request.SetTimedStatusRequest;

/**
 * New requests ignore the user; old requests page back from the sequencer with the same timestamp
 * and count.
 */
public class StatusMomentListManager extends MomentListManager{

	@Override
	protected Request createNewRequest(UserSession session, User user, int timestamp, byte count) {
		return new SetStatusRequest(session, timestamp, count);
	}

	@Override
	protected Request createOldRequest(UserSession session, User user, long sequencer, int timestamp, byte count) {
		return new SetTimedStatusRequest(session, sequencer, timestamp, count);
	}

}

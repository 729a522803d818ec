package com.ixmefen.moment;

import com.ixmefen.protocol.Request;
import com.ixmefen.h.request.SetStatusRequest;
import com.ixmefen.h.request.SetTimedStatusRequest;

/**
 * New requests ignore userInfo; old requests page back from latestStatusId with the same count and
 * cacheAction.
 */
public class StatusMomentListManager extends MomentListManager{

	@Override
	protected Request createNewRequest(UserSession session, User userInfo, int count, byte cacheAction) {
		return new SetStatusRequest(session, count, cacheAction);
	}

	@Override
	protected Request createOldRequest(UserSession session, User info, long latestStatusId, int count, byte cacheAction) {
		return new SetTimedStatusRequest(session, latestStatusId, count, cacheAction);
	}

}

/*
 * Handles the result of the social-bindings info request started by
 * SnsInfoCache.refreshAllUserInfo. It first submits the follow-up bindings task to the global
 * parallel queue. It then stores the returned account ids and names and records the refresh time,
 * in seconds, for the session's user. The queued flag ties this task's completion to whether the
 * follow-up was accepted.
 */
package com.ixmefen.moment;

import com.ixmefen.api.AbstractApiRequest;
import com.ixmefen.api.AccessType;
import com.ixmefen.api.TaskType;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.app2.AppPreferences;
import com.ixmefen.net.response.ItemResponse;
import com.ixmefen.protocol.Request;
import com.ixmefen.protocol.Response;
import com.ixmefen.utility.Date;

/**
 * TaskObserver 取得帐号信息后, 继续发起排队中的任务并记录更新时间
 *
 */
class SnsGetInfoTask extends ObserverTaskAdapter {
	
	final SnsInfoCache manager;
	final UserSession session;
	private boolean queued = false;
	final AbstractApiRequest queuedTask;
	SnsGetInfoTask(SnsInfoCache manager, Request request, AbstractApiRequest client, UserSession session) {
		super(manager, request);
		this.manager = manager;
		this.queuedTask = client;
		this.session = session;
	}
	
	/**
	 * The follow-up is submitted even if the response is not an ItemResponse; a failed cast skips
	 * the save and leaves the last update time unchanged.
	 */
	@Override
	public void onResultAtUIThread(Response result) {
		boolean success = AppComponents.getInstance().getRequestManager()
				.submitTask(TaskType.PARALLEL_TASK,"queue_global",queuedTask);
		if (success) {
			queued = true;
		}
		try {
			ItemResponse response = (ItemResponse)result;
			manager.saveBatchInfo(session, response.item);
			Date time = new Date();
			AppPreferences.setSnsAccountsLastUpdateTime(AppComponents.getInstance().getContext(), time.getTimeSeconds(), session.getUser()
					.getUserId());
		}catch (ClassCastException e) {
		}
	}

	@Override
	public AccessType getAccessType() {
		return AccessType.GET;
	}
	
	@Override
	public void onCanceledAtUIThread() {
		super.onCanceledAtUIThread();
	}
	
	/**
	 * Parent finish handling runs only if the follow-up task could not be queued.
	 */
	@Override
	public void onFinishedAtUIThread() {
		if(!queued)
			super.onFinishedAtUIThread();
	}
	

}

/*
 * Loads one moment's detail and turns it into the shared Moment instance. fetchMoment submits a
 * MomentLoadTask, and the task calls applyResponse with the returned feed. If the feed refers to
 * users missing from the cache, the feed is parked in a ResponseHolder observed by this loader.
 * While that holder is pending, endUpdate and notifyAllObservers are suppressed. onNotify then
 * clears it, rebuilds the moment on success and lets the end and notify go through, so observers
 * hear about the moment only once its users are known.
 */
package com.ixmefen.moment;

import com.ixmefen.api.TaskType;
import com.ixmefen.app.AMapActivity;
import com.ixmefen.app.Activity;
import com.ixmefen.app.MapActivity;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.protocol.Feed;
import com.ixmefen.protocol.ProtocolCallback;
import com.ixmefen.protocol.Request;
import com.ixmefen.protocol.ResultState;
import com.ixmefen.h.request.DetailRequest;

import java.util.ArrayList;

public class MomentLoader extends UpdatableObservable
	implements ActivityHost
{
	private Moment moment;
	private ResponseHolder pendingLoad = null;
	
	/**
	 * Missing users are gathered first; only when none are missing is the moment built straight
	 * away.
	 */
	final void applyResponse(Feed feed) {
		ArrayList missingUsers = new ArrayList();
		feed.collectMissingUsers(missingUsers);
		if(!missingUsers.isEmpty()) {
			// pendingLoad must be set before the holder's update starts, so that endUpdate and
			// notifyAllObservers are held back until onNotify runs.
			pendingLoad = new ResponseHolder(feed);
			pendingLoad.addObserver(this);
			User[] users = new User[missingUsers.size()];
			for(int i = 0; i < missingUsers.size(); i++) users[i] = (User)missingUsers.get(i);
			pendingLoad.updateFlaggedUsers(users);
		}else {
			this.restoreMoment(feed);
		}
	}
	
	private void restoreMoment(Feed feed) {
		// A moment already in the cache is updated in place, so every holder of that instance sees
		// the new data; only an uncached id creates a fresh moment from the feed's type.
		moment = (Moment)AppComponents.getInstance().getMomentCache().get(Long.valueOf(feed.momentId));
		if(moment == null) {
			moment = feed.stats.momentType.createMoment(feed);
		}else {
			moment.applyUpdate(feed);
		}
	}

	public boolean fetchMoment(long momentId, long ownerUserId)
	{
		boolean result;
		// While an update is in progress the call reports success without sending a request.
		if( isUpdating() )
		{
			result = true;
		}
		else
		{
			UserSession viewer = AppComponents.getInstance().getUserCache().getActiveUser();
			if(viewer == null)
				result = false;
			else {
				Request request = new DetailRequest(viewer, momentId, ownerUserId);
				MomentLoadTask task = new MomentLoadTask(this, request);
				result = AppComponents.getInstance().getRequestManager().submitTask(TaskType.PARALLEL_TASK, "queue_global", task);
			}
		}
		return result;
	}

	public Moment getMoment()
	{
		return moment;
	}

	public void endUpdate()
	{
		// Held back while user lookup is pending; onNotify clears pendingLoad and calls this
		// again.
		if(this.pendingLoad != null)
			return;
		super.endUpdate();
	}

	public void notifyAllObservers(Object protocolCallback)
	{
		// Observers are not told anything until the missing users have been resolved.
		if(this.pendingLoad != null)
			return;
		super.notifyAllObservers(protocolCallback);
	}

	public boolean onNotify(UpdatableObservable updatableObservable, Object data)
	{
		// Cleared first so that the endUpdate and notifyAllObservers calls below are not
		// suppressed.
		pendingLoad = null;
		try
		{
			// On failure the moment is left unchanged, but observers are still notified with the
			// same callback data.
			if(((ProtocolCallback)data).getResultState() == ResultState.SUCCESS)
				this.restoreMoment(((ResponseHolder)updatableObservable).getResponse());
		}catch(ClassCastException e)
		{
			e.printStackTrace();
		}
		endUpdate();
		notifyAllObservers(data);
		return false;
	}

	public Activity attachActivity()
	{
		return null;
	}

	public AMapActivity attachAMapActivity()
	{
		return null;
	}

	public MapActivity attachMapActivity()
	{
		return null;
	}
}

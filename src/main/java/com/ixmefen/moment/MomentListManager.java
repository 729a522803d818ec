package com.ixmefen.moment;

import android.text.TextUtils;

import com.ixmefen.api.TaskType;
import com.ixmefen.app.AMapActivity;
import com.ixmefen.app.MapActivity;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.data.MomentCache;
import com.ixmefen.protocol.Feed;
import com.ixmefen.protocol.FeedList;
import com.ixmefen.protocol.MomentType;
import com.ixmefen.protocol.ProtocolCallback;
import com.ixmefen.protocol.Request;
import com.ixmefen.protocol.ResultState;
import com.ixmefen.h.request.PagedUserRequest;
import com.ixmefen.h.request.SetStatusRequest;
import com.ixmefen.h.request.SetTimedStatusRequest;
import com.ixmefen.h.request.UpdateAlbumRequest;
import com.ixmefen.h.request.UpdatePhotoRequest;
import com.ixmefen.h.request.UserInfoField;
import com.ixmefen.h.request.UserListRequest;
import com.ixmefen.utility.Date;
import com.ixmefen.utility.IxmeFenLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import junit.framework.Assert;

/**
 * The manager of the moment list
 */
public class MomentListManager extends UpdatableObservable implements ActivityHost {

	/**
	 * Queries waiting for missing users; onNotify removes each one when its query reports back.
	 */
	private List pendingQueries;
	private ArrayList moments;
	/**
	 * Output of applyResponse. It becomes the moment list only through commitPendingMoments, so
	 * observers keep seeing the old list until then.
	 */
	private ArrayList pendingMoments;
	private Date lastUpdate;
	private boolean loadingNew;
	private boolean loadingOld;
	/**
	 * Holds one state at a time, so starting a new load while UPDATING_OLD is set replaces it, and
	 * either task's finish resets it to NORMAL.
	 */
	private LoadState loadState;
	private LastLoadType lastLoadType;

	public MomentListManager() {
		pendingQueries = new LinkedList();
		moments = null;
		pendingMoments = null;
		lastUpdate = null;
		loadingNew = false;
		loadingOld = false;
		loadState = LoadState.NORMAL;
		lastLoadType = LastLoadType.NONE;
	}

    /* Merges the moments from the response with the loaded moments,
     * ordered by creation time and moment id, and collects into needs
     * the users whose info should be fetched.
     * Returns null when the moment list or the response is empty.
     * */
	private ArrayList buildMomentList(FeedList response, Set needs) {
		if (moments == null || moments.isEmpty() || 
			response == null || response.feeds == null || 
			response.feeds.length <= 0) return null;

		ArrayList newMoments = new ArrayList();
		AppComponents comps = AppComponents.getInstance();
		MomentCache cache = comps.getMomentCache();
		
		// Both lists are walked from their last, oldest entry, so the merge is built oldest first
		// and reversed at the end. For loaded times [30, 20, 10] and feed times [25, 10] with
		// matching ids at 10, the result is [30, 25, 20, 10], and the feed replaces the loaded 10.
		int ri = moments.size() - 1;
		int si = response.feeds.length - 1;
		
		while (ri >= 0 && si >= 0) {
			Moment m = (Moment) moments.get(ri);
			int rt = m.getCreatedAt().getTimeSeconds();
			int st = response.feeds[si].createdAt;
			
			// An older loaded moment is kept first; in the same second, the lower moment id goes
			// first.
			if (rt < st) {
				newMoments.add(m);
				--ri;
			}
			else if ((rt == st) && (m.getMomentID() < response.feeds[si].momentId)) {
				newMoments.add(m);
				--ri;
			}
			else {
				//the loaded moment is replaced by the one from the response
				if ((rt == st) && (m.getMomentID() == response.feeds[si].momentId)) {
					--ri;
				}
				Feed feed = response.feeds[si];
				--si;
				
				// A cached moment is reused and updated, unless its class does not fit the feed's
				// type; then it is evicted and rebuilt.
				Moment moment = (Moment) cache.get(feed.momentId);
				if (null == moment) {
					moment = feed.stats.momentType.createMoment(feed);
				}
				else if ((feed.stats.momentType == MomentType.ADD_SOMEBODY) &&
						 !(moment instanceof FriendListUpdate)) {
					cache.remove(feed.momentId);
					moment = feed.stats.momentType.createMoment(feed);
				}
				else if ((feed.stats.momentType == MomentType.FRIEND_WITH_SOMEBODY) &&
						 !(moment instanceof FriendAddUpdate)) {
					cache.remove(feed.momentId);
					moment = feed.stats.momentType.createMoment(feed);
				}
				else {
					moment.applyUpdate(feed);
				}
				
				// needs is null for older loads, so no user info is fetched for them. Being a set,
				// it holds each user once.
				if (null != needs) {
					if (moment instanceof AreaUpdate || moment instanceof CityWeatherUpdate) {
						needs.add(moment.getUser());
					}
					else if (moment instanceof ContentMoment) {
						ContentMoment cm = (ContentMoment) moment;
						if (!TextUtils.isEmpty(cm.getText()) || 
							null != cm.getPlace() ||
							(cm.getWithUsers() != null && !cm.getWithUsers().isEmpty()) ) {
							needs.add(moment.getUser());
						}
					}
				}
				
				newMoments.add(moment);
			}
		}
		
		// Whatever is left of either list is appended; only one of these two loops does any work.
		while (ri >= 0) {
			newMoments.add((Moment) moments.get(ri));
			ri -= 1;
		}
		
		while (si >= 0) {
			Feed feed = response.feeds[si];
			--si;

			Moment moment = (Moment) cache.get(feed.momentId);
			if (null == moment) {
				moment = feed.stats.momentType.createMoment(feed);
			}
			else {
				moment.applyUpdate(feed);
			}
			
			if (null != needs) {
				if (moment instanceof AreaUpdate || moment instanceof CityWeatherUpdate) {
					needs.add(moment.getUser());
				}
				else if (moment instanceof ContentMoment) {
					ContentMoment cm = (ContentMoment) moment;
					if (!TextUtils.isEmpty(cm.getText()) || 
						null != cm.getPlace() ||
						(cm.getWithUsers() != null && !cm.getWithUsers().isEmpty()) ) {
						needs.add(moment.getUser());
					}
				}
			}
			
			newMoments.add(moment);
		}

		// Turns the oldest-first merge back into newest first.
		Collections.reverse(newMoments);
		return newMoments;
	}

	/**
	 * lastUpdate comes from response.page even when there are no feeds; nothing else changes in
	 * that case.
	 */
	private void applyResponse(FeedList response) {
		this.lastUpdate = new Date(response.page);
		//if the response is valid
		if (response.feeds != null && response.feeds.length != 0) {
			ArrayList pendingList = null;
			Set needs = null;
			//if there are pending moments, build against them
			//and restore the loaded moments after building the moment list
			if (this.pendingMoments != null && !this.pendingMoments.isEmpty()) {
				pendingList = this.moments;
				this.moments = this.pendingMoments;
			}
			AppComponents comps = AppComponents.getInstance();
			MomentCache cache = comps.getMomentCache();
			ArrayList ml = null;
			needs = new HashSet();
			// With no base list, the feeds are taken in response order without merging.
			if (this.moments == null || this.moments.isEmpty()) {
				ml = new ArrayList();
				for (int i = 0; i < response.feeds.length; ++i) {
					Feed feed = response.feeds[i];

					Moment moment = (Moment) cache.get(feed.momentId);
					if (null == moment) {
						moment = feed.stats.momentType.createMoment(feed);
					}
					else {
						moment.applyUpdate(feed);
					}

					if (moment instanceof AreaUpdate || moment instanceof CityWeatherUpdate) {
						needs.add(moment.getUser());
					}
					else if (moment instanceof ContentMoment) {
						ContentMoment cm = (ContentMoment) moment;
						if (!TextUtils.isEmpty(cm.getText()) || 
							null != cm.getPlace() ||
							(cm.getWithUsers() != null && !cm.getWithUsers().isEmpty()) ) {
							needs.add(moment.getUser());
						}
					}

					ml.add(moment);
				}
			}
			else {
				// ml is not null here, because both the base list and the feeds are non-empty.
				ml = buildMomentList(response, needs);
			}
			if (!needs.isEmpty()) {
				Iterator ni = needs.iterator();
				while (ni.hasNext()) {
					User u = (User) ni.next();
					u.fetchFields( (short) (UserInfoField.RELATIONSHIP.getFlag() | UserInfoField.LAST_MOMENT_CONTENT.getFlag() | UserInfoField.LAST_CHECK_IN.getFlag()) );
				}
			}
			//when the size changed, keep the list within the configured moment count
			if (null != this.moments) {
				// Trims only when merging changed the size; a null base list is never trimmed.
				// With a new moment count of 20 and 23 merged moments, the last and oldest 3 are
				// dropped.
				if (this.moments.size() != ml.size()) {
					byte momentCount = comps.getServerConfig().getNewMomentCount();
					if (ml.size() > momentCount)
						ml.subList(momentCount, ml.size()).clear();
				}
			}
			//restore the pendingList
			if (pendingList != null) {
				this.moments = pendingList;
			}
			this.pendingMoments = ml;
		}
	}

	/* Merges the older moments from the response into the moment list.
	 * Nothing is merged when the last loaded moment is newer than lastTime.
	 * */
    private void mergeOlderMoments(FeedList response, Date lastTime) {
    	ArrayList ml = null;

		// Feeds are non-empty here; both callers reach this method only after that check.
		if (this.moments == null || this.moments.isEmpty()) {
			ml = new ArrayList();
			AppComponents comps = AppComponents.getInstance();
			MomentCache cache = comps.getMomentCache();
			for (int i = 0; i < response.feeds.length; ++i) {
				Feed feed = response.feeds[i];
				
				Moment moment = (Moment) cache.get(feed.momentId);
				if (null == moment) {
					moment = feed.stats.momentType.createMoment(feed);
				}
				else {
					moment.applyUpdate(feed);
				}
				
				ml.add(moment);
			}
		}
		else {
			// The last entry is the oldest. If it is newer than lastTime, the moment the request
			// started from is no longer the end of the list, so the response is dropped.
			Moment lastLoaded = (Moment) moments.get(moments.size() - 1);
			int lastLoadedTime = lastLoaded.getCreatedAt().getTimeSeconds();
			int limitTime = lastTime.getTimeSeconds();
			if (lastLoadedTime > limitTime) {
				return;
			}
			ml = buildMomentList(response, null);
		}
    	
    	// Replaces moments directly, unlike applyResponse, which goes through pendingMoments.
    	this.moments = ml;
    }
    
    /**
     * A subclass can override this; requestNewMoments passes a timestamp of 0 before the first
     * response.
     */
    protected Request createNewRequest(UserSession session, User user, int timestamp, byte count) {
    	return new UpdateAlbumRequest(session, user.getUserId(), timestamp, count, (byte) 0);
    }
    
    protected Request createOldRequest(UserSession session, User user, long sequencer, int timestamp, byte count) {
    	return new UpdatePhotoRequest(session, user.getUserId(), sequencer, timestamp, count);
    }

    /* Removes a moment from the moment list and optionally notifies
     * the observers.
     * */
    public void removeMoment(Moment moment, boolean bNotify) {
        if (this.moments == null)
            return;
        // The list is not a ProtocolCallback, so notifyAllObservers skips its load bookkeeping and
        // passes it straight on.
        this.moments.remove(moment);
        if (bNotify)
            this.notifyAllObservers(this.getMoments());
    }

    /* Handles the response of a new moments request for the given user.
	 * */
	public void handleUserResponse(User user, FeedList response) {
		Assert.assertNotNull(user);
		Assert.assertNotNull(response);
		// When users are missing, the response waits for its query, and onNotify applies it later.
		if (queueQuery(MomentQueryType.FOR_NEW, response, null)) {
			applyResponse(response);
		}
        // The relationship is set whether or not the response has been applied yet.
        if (response.status == 1) {
			UserSession session = AppComponents.getInstance().getUserCache().getActiveUser();
			if (session != null) {
				ArrayList followUserList = session.getSharedStore().getUsers();
				if (followUserList != null && followUserList.contains(user))
					user.setRelationship(RelationType.SHARED_BY_WARTING);
				else
					user.setRelationship(RelationType.SHARED_BY);
			}
		}
	}
	
	/* Handles the response of an old moments request; lastTime is the
	 * creation time of the moment the request started from.
	 * */
	public void handleOldResponse(FeedList response, Date lastTime) {
		Assert.assertNotNull(response);

		//if response is invalid
		if (null == response.feeds || 0 == response.feeds.length) {
			IxmeFenLog.i("test", "get moment list old, response size: 0");
			return;
		}
		
		if (queueQuery(MomentQueryType.FOR_OLD, response, lastTime)) {
			mergeOlderMoments(response, lastTime);
		}
	}
	
	/* Starts a query for the users of the response that still need loading.
	 * Returns true when there is nothing to load and the response can be
	 * applied right away.
	 * */
	public boolean queueQuery(MomentQueryType type, FeedList response, Date date) {
		Assert.assertNotNull(response);
		if (null == response.feeds || 0 == response.feeds.length) return true;

		// Missing users of all feeds are gathered; if there are none, the caller applies the
		// response itself.
		ArrayList userList = new ArrayList();
		AppComponents comps = AppComponents.getInstance();
		comps.getUserCache();
		for (int i = 0; i < response.feeds.length; ++i) {
			response.feeds[i].collectMissingUsers(userList);
		}
		
		if (userList.isEmpty()) return true;

		// The loading flag makes notifyAllObservers hold back success until this query is done.
		// The date is kept only for old loads, for mergeOlderMoments.
		MomentQuery query = new MomentQuery(type, response);
		switch (type) {
		case FOR_NEW:
			this.loadingNew = true;
			break;
		case FOR_OLD:
			this.loadingOld = true;
			query.setDate(date);
			break;
		}
		
		// The manager observes the query so that onNotify receives its result.
		query.addObserver(this);
		User[] flaggedUsers = new User[userList.size()];
		for (int i = 0; i < userList.size(); ++i) {
			flaggedUsers[i] = (User) userList.get(i);
		}
		query.updateFlaggedUsers(flaggedUsers);
		this.pendingQueries.add(query);
		
		return false;
	}

	/**
	 * Returns true when a new load is already running or was submitted, and false when submission
	 * fails.
	 */
	public boolean requestNewMoments(UserSession session, User user) {
		if (isUpdatingNew()) return true;

		Assert.assertNotNull(user);
		Date lastUpdateTime = getLastUpdate();
		int timestamp = 0;
		if (null != lastUpdateTime) {
			timestamp = lastUpdateTime.getTimeSeconds();
		}
    	AppComponents comps = AppComponents.getInstance();
    	byte count = comps.getServerConfig().getNewMomentCount();

		Request request = createNewRequest(session, user, timestamp, count);
		ObserverTaskAdapter task = new NewMomentTask(this, request, user);
		// The state is set before submitting, so a repeated call returns early; on failure it goes
		// back to NORMAL.
		setUpdatingNew();
		if (!comps.getRequestManager().submitTask(
				TaskType.PARALLEL_TASK, "queue_global", task)) {
			setNormalState();
		}
		else return true;
		
		return false;
	}

	@Override
	public com.ixmefen.app.Activity attachActivity() {
		return null;
	}

	@Override
	public AMapActivity attachAMapActivity() {
		return null;
	}

	@Override
	public MapActivity attachMapActivity() {
		return null;
	}

	/* Inserts a moment into the moment list, ordered by creation time
	 * and moment id.
	 * */
	public void insertMoment(Moment moment) {
        if (moment == null)
            return;

        if (null == this.moments) {
            this.moments = new ArrayList();
        }
        int insertPos = 0;
        // Stops at the first older moment. At the first moment from the same second, the new one
        // goes after it if that moment's id is larger, otherwise before it; later moments from the
        // same second are not compared. For times [30, 20, 10], inserting 20 lands at index 1 or
        // 2.
        for ( ; insertPos < this.moments.size(); insertPos++) {
            Moment m = (Moment)this.moments.get(insertPos);
            int createdSeconds = m.getCreatedAt().getTimeSeconds();
            if (createdSeconds < moment.getCreatedAt().getTimeSeconds())
                break;
            else if (createdSeconds == moment.getCreatedAt().getTimeSeconds()) {
                if (m.getMomentID() > moment.getMomentID())
                    insertPos++;
                break;
            }
        }
        this.moments.add(insertPos, moment);
    }
	
	/* Sends a request for the moments older than the last unsent moment.
	 * Returns true if a request is already running or was queued.
	 * */
	public boolean requestOldMoments(UserSession session, User user) {
		if (isUpdatingOld()) return true;

		Assert.assertNotNull(user);
		if (null == this.moments || this.moments.isEmpty()) return false;
		
		// Old loads start from the oldest moment whose state is null; with none, no request is
		// sent.
		Moment lastUnsentMoment = getLastUnsentMoment();
		if (null == lastUnsentMoment) return false;

    	AppComponents comps = AppComponents.getInstance();

		Date minOldDate = lastUnsentMoment.getCreatedAt();
		byte oldCount = comps.getServerConfig().getOldMomentCount();
		//timestamp 0, the last unsent moment's id as sequencer,
		//the configured old moment count
		Request request = createOldRequest(session, user, lastUnsentMoment.getMomentID(), 0, oldCount);
		// That moment's creation time goes with the task so mergeOlderMoments can tell whether the
		// list has moved on.
		ObserverTaskAdapter oldTask = new OldMomentTask(this, request, minOldDate);
		setUpdatingOld();
		if (!comps.getRequestManager().submitTask(
				TaskType.PARALLEL_TASK, "queue_global", oldTask)) {
			setNormalAfterOld();
		}
		else return true;
		
		return false;
	}

	public void discardMoment(Moment moment) {
        this.removeMoment(moment, false);
	}

	public boolean isUpdatingNew() {
		return LoadState.UPDATING_NEW == this.loadState;
	}	
	
	public void setUpdatingNew() {
		this.loadState = LoadState.UPDATING_NEW;
	}
	
	public void setNormalState() {
		this.loadState = LoadState.NORMAL;
	}

	public boolean isUpdatingOld() {
		return LoadState.UPDATING_OLD == this.loadState;
	}
	
	public void setUpdatingOld() {
		this.loadState = LoadState.UPDATING_OLD;
	}

	public void setNormalAfterOld() {
		this.loadState = LoadState.NORMAL;
	}

	public ArrayList getMoments() {
		return this.moments;
	}
	
	public ArrayList getPendingMoments() {
		return this.pendingMoments;
	}

	public Date getLastUpdate() {
		return this.lastUpdate;
	}

	/* The type of the load that finished, valid while the observers
	 * are notified; reset to NONE afterwards.
	 * */
	public LastLoadType getLastLoadType() {
		return this.lastLoadType;
	}

	/**
	 * Scans from the end, so it returns the oldest moment with a null state, or null.
	 */
	protected Moment getLastUnsentMoment() {
		if (null == this.moments) return null;

		ListIterator iter = this.moments.listIterator(moments.size());
		while (iter.hasPrevious()) {
			Moment m = (Moment) iter.previous();
			if (m.getState() == null) {
				return m;
			}
		}
		
		return null;
	}

	/* Makes the pending moments the current moment list.
	 * */
	public void commitPendingMoments() {
		if (null != this.pendingMoments) {
			this.moments = this.pendingMoments;
			this.pendingMoments = null;
		}
	}
	
	/* Records whether the finished request loaded new or old moments.
	 * While a user query is still running, a successful result is not
	 * passed on to the observers. */
	@Override
	public void notifyAllObservers(Object arg) {
		// An arg that is not a ProtocolCallback throws ClassCastException here; it is only logged,
		// and observers are still notified.
		try {
			ProtocolCallback callback = (ProtocolCallback)arg;
			if ((callback.getRequest() instanceof UpdateAlbumRequest) ||
				(callback.getRequest() instanceof SetStatusRequest) ||
		        (callback.getRequest() instanceof UserListRequest) ) {
				// While a user query runs, only a success is held back; other results still reach
				// observers.
				if (this.loadingNew) {
					IxmeFenLog.i("test", "get moment list new incompleted");
					if (callback.getResultState() == ResultState.SUCCESS) return;
				}
				this.lastLoadType = LastLoadType.FOR_NEW;
				IxmeFenLog.i("test", "get moment list new completed");
			}
			else if ((callback.getRequest() instanceof UpdatePhotoRequest) ||
					(callback.getRequest() instanceof SetTimedStatusRequest) ||
			        (callback.getRequest() instanceof UserListRequest)) {
				if (this.loadingOld) {
					IxmeFenLog.i("test", "get moment list old incompleted");
					if (callback.getResultState() == ResultState.SUCCESS) return;
				}
				this.lastLoadType = LastLoadType.FOR_OLD;
				IxmeFenLog.i("test", "get moment list old completed");
			}
			else if (callback.getRequest() instanceof PagedUserRequest) {
				//if it's the first load, the loadType is refresh
				//else loadType is nextpage
				 if (moments == null || moments.isEmpty()) {
						if (this.loadingNew) {
							IxmeFenLog.i("test", "get moment list new incompleted");
							if (callback.getResultState() == ResultState.SUCCESS) return;
						}
					this.lastLoadType = LastLoadType.FOR_NEW;
					IxmeFenLog.i("test", "get moment list new completed");
				 }else {
					 if (this.loadingOld) {
						 IxmeFenLog.i("test", "get moment list old incompleted");
						 if (callback.getResultState() == ResultState.SUCCESS) return;
					 }
					 this.lastLoadType = LastLoadType.FOR_OLD;
					 IxmeFenLog.i("test", "get moment list old completed");
				 }
			}
			else {
				// lastLoadType keeps whatever onNotify set.
				IxmeFenLog.i("test", "user list completed");
			}
		}
		catch (ClassCastException e) {
			e.printStackTrace();
		}
		
		super.notifyAllObservers(arg);
		// Reset after notifying, so getLastLoadType reads NONE outside a notification.
		this.lastLoadType = LastLoadType.NONE;
	}
	
	@Override
	public boolean onNotify(UpdatableObservable observable, Object arg) {
		try {
			ProtocolCallback callback = (ProtocolCallback)arg;
			MomentQuery query = (MomentQuery)observable;
			// Each flag is cleared before notifyAllObservers, so this success is not held back
			// again.
			this.pendingQueries.remove(query);
			switch (query.getType()) {
			case FOR_NEW:
				this.loadingNew = false;
				if (callback.getResultState() == ResultState.SUCCESS) {
					applyResponse(query.getResponse());
				}
				this.lastLoadType = LastLoadType.FOR_NEW;
				break;
			case FOR_OLD:
				this.loadingOld = false;
				if (callback.getResultState() == ResultState.SUCCESS) {
					mergeOlderMoments(query.getResponse(), query.getDate());
				}
				this.lastLoadType = LastLoadType.FOR_OLD;
				break;
			}
		}
		catch (ClassCastException e) {
			e.printStackTrace();
		}
		
		// Observers are notified even when a cast failed.
		notifyAllObservers(arg);
		return false;
	}
}

/*
 * Keeps one user's unpublished moments and persists them to the object file cache under
 * "pending_moments" plus the user id, as a list of MomentDraft. Loading rebuilds each draft's
 * transient mentioned users from the user cache. If any of those users are unknown or have no
 * name, the drafts wait in a DraftListHolder while the users are refreshed, with an update open on
 * this list. onNotify then builds the moments and closes the update. Every add or remove saves the
 * whole list again, and joinMoment tracks the JoinUpdate among them.
 */
package com.ixmefen.moment;

import android.text.TextUtils;

import com.ixmefen.app.AMapActivity;
import com.ixmefen.app.Activity;
import com.ixmefen.app.MapActivity;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.app2.CacheType;
import com.ixmefen.app2.FileCache;
import com.ixmefen.app2.PreferenceKeys;
import com.ixmefen.data.UserCache;
import com.ixmefen.protocol.ProtocolCallback;
import com.ixmefen.protocol.ResultState;

import java.util.ArrayList;

import junit.framework.Assert;

public class PendingMomentList extends UpdatableObservable
	implements ActivityHost
{
	private User user;
	private ArrayList moments;
	private Moment joinMoment;
	private DraftListHolder pendingLoader = null;

	public PendingMomentList(User user) {
		Assert.assertNotNull(user);
		this.user = user;
		this.loadPendingMoments();
	}
	
	/**
	 * A null list leaves moments as they were; drafts whose toMoment returns null are dropped, and
	 * the last JoinUpdate found becomes joinMoment.
	 */
	private void loadMoments(ArrayList drafts) {
		if(drafts != null) {
			this.moments = new ArrayList();
			for(MomentDraft draft : (ArrayList<MomentDraft>)drafts) {
				Moment m = draft.toMoment();
				if(m != null) {
					this.moments.add(m);
					if(m instanceof JoinUpdate) joinMoment = m;
				}
			}
		}
	}
	
	public void moveToTop(Moment moment)
	{
		// Only a moment with a state that is already in the list is moved to the front; the new
		// order is not written to the cache.
		if((moment.getState() != null) && (moments != null) && moments.remove(moment))
		this.moments.add(0, moment);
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

	public void addMoment(Moment moment) {
		// Moments without a state are ignored and never stored.
		if(moment.getState() != null) {
			// Removing first keeps each moment in the list once; this may save and clear
			// joinMoment before the moment is re-added below.
			this.removeMoment(moment);
			if(this.moments == null) this.moments = new ArrayList();
			// Newest moments go to the front.
			this.moments.add(0, moment);
			this.save();
			if(moment instanceof JoinUpdate) joinMoment = moment;
		}
	}
	
	public void removeMoment(Moment moment) {
		if(this.moments != null && this.moments.remove(moment)) {
			this.save();
		}
		// Cleared even when the moment was not in the list.
		if(this.joinMoment == moment) joinMoment = null;
	}
	
	public void delete() {
		this.moments = null;
		this.joinMoment = null;
		FileCache.deleteFromCache(CacheType.OBJECT, PreferenceKeys.concatKey("pending_moments", this.user.getUserId()));
	}

	public ArrayList getMoments() {
		return moments;
	}
	
	public Moment getJoinMoment() {
		return this.joinMoment;
	}

	public void loadPendingMoments() {
		// Skipped while a user lookup from an earlier load is still open.
		if(!isUpdating()) {
			// Cleared first, so with no stored file, or a stored object that is not a list,
			// moments stays null.
			moments = null;
			try {
				ArrayList drafts = (ArrayList)FileCache.loadFromData(CacheType.OBJECT, PreferenceKeys.concatKey("pending_moments", user.getUserId()));
				if(drafts != null) {
					UserCache cache = AppComponents.getInstance().getUserCache();
					ArrayList missingUsers = new ArrayList();
					for(MomentDraft draft : (ArrayList<MomentDraft>)drafts) {
						// Drafts without ids keep mentionedUsers null.
						if(draft.mentionedUserIds != null) {
							draft.mentionedUsers = new ArrayList();
							for(long userId : draft.mentionedUserIds) {
								User mentioned = cache.getUser(Long.valueOf(userId));
								// Unknown ids get a placeholder User and cached users with an
								// empty name are queued too; both are still added so the draft
								// keeps its mention order. For ids 5 and 9 where only 5 is cached
								// with a name, one user is queued and the holder path is taken.
								if(mentioned == null) {
									mentioned = new User(userId);
									missingUsers.add(mentioned);
								}else if(TextUtils.isEmpty(mentioned.getName())){
									missingUsers.add(mentioned);
								}
								draft.mentionedUsers.add(mentioned);
							}
						}
					}
					if(missingUsers.isEmpty()){
						this.loadMoments(drafts);
					}else {
						// Opened here and closed in onNotify, once the holder reports back.
						this.beginUpdate();
						pendingLoader = new DraftListHolder(drafts);
						pendingLoader.addObserver(this);
						User[] addedUsers = new User[missingUsers.size()];
						for(int i = 0; i < missingUsers.size(); i++) addedUsers[i] = (User)missingUsers.get(i);
						pendingLoader.updateFlaggedUsers(addedUsers);
					}
				}
			}catch(ClassCastException e) {
				
			}
		}
	}

	public boolean onNotify(UpdatableObservable updatableObservable, Object data) {
		try {
			DraftListHolder holder = (DraftListHolder)updatableObservable;
			// On failure moments stays null, but the update still ends and observers still get the
			// data.
			if(((ProtocolCallback)data).getResultState() == ResultState.SUCCESS)
				this.loadMoments(holder.getDrafts());
		}catch(ClassCastException e) {
			e.printStackTrace();
		}
		// Cleared before endUpdate and notifying, so observers see no pending load.
		this.pendingLoader = null;
		this.endUpdate();
		this.notifyAllObservers(data);
		return false;
	}

	public void save() {
		// An empty list removes the cache file instead of storing an empty list.
		if((this.moments == null) || this.moments.isEmpty()) {
			this.delete();
		}else {
			ArrayList drafts = new ArrayList();
			for(Moment m : (ArrayList<Moment>)this.moments) {
				MomentDraft draft = m.toCache();
				// Moments whose toCache returns null are left out of the stored list.
				if(draft != null) drafts.add(draft);
			}
			FileCache.saveObjectToData(CacheType.OBJECT, PreferenceKeys.concatKey("pending_moments", this.user.getUserId()), drafts);
		}
	}
}

/*
 * Holds the nearby list for the active user. requestNearby submits a SearchItemsRequest through
 * NearbyCallback, whose records reach loadItems and become UserLocationInfo entries. If any user
 * is missing from the cache or lacks a name or a known relationship, a FriendListHolder fetches
 * those users and this session waits as its observer. Until that holder reports, endUpdate and
 * notifyAllObservers are held back, and onNotify then installs the filtered list.
 */
package com.ixmefen.moment;

import android.text.TextUtils;

import com.ixmefen.api.TaskType;
import com.ixmefen.app.AMapActivity;
import com.ixmefen.app.Activity;
import com.ixmefen.app.MapActivity;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.data.UserCache;
import com.ixmefen.protocol.ProtocolCallback;
import com.ixmefen.protocol.ResultState;
import com.ixmefen.h.request.SearchItemsRequest;
import com.ixmefen.utility.GlobalLocation;
import com.ixmefen.utility.StringHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class LocationListSession extends UpdatableObservable implements ActivityHost {
	/**
	 * Null until the first addItem or load; clearItems returns it to null, while resetItems leaves
	 * an empty list.
	 */
	protected ArrayList items = null;
	/**
	 * Holder still fetching user details for a load; while it is set, endUpdate and
	 * notifyAllObservers do nothing.
	 */
	private FriendListHolder pendingTask = null;

	public void addItem(UserLocationInfo item) {
		if (item != null) {
			if (this.items == null)
				this.items = new ArrayList();
			else if (this.items.contains(item)) {
				return;
			}

			// Newest first; null items are ignored and a duplicate by equals is skipped above.
			this.items.add(0, item);
		}
	}

	public void removeItems(UserLocationInfo[] removeItems) {
		if ((removeItems != null) && (items != null)) {
			for (int i = 0; i < removeItems.length; i++)
				items.remove(removeItems[i]);
		}
	}

	public void loadItems(com.ixmefen.net.response.RecordItem[] dataList) {
		if ((dataList != null) && (dataList.length > 0)) {
			ArrayList infos = new ArrayList();
			UserCache uc = AppComponents.getInstance().getUserCache();
			Set<User> missedUsers = new HashSet();
			User user;
			for (com.ixmefen.net.response.RecordItem item : dataList) {
				// The record's timeValue is used as the user id for the cache lookup; an unknown
				// id gets a placeholder User that is also added to the users to fetch.
				user = uc.getUser(Long.valueOf(item.timeValue));
				if (user == null) {
					user = new User(item.timeValue);
					missedUsers.add(user);
				} else if ((TextUtils.isEmpty(user.getName()))
						|| (user.getRelationship() == RelationType.UNKNOWN)) {
					missedUsers.add(user);
				}

				UserLocationInfo info = new UserLocationInfo();
				info.user = user;
				info.type = item.kind;
				info.count = item.flags;
				// When the kind has bit value 8 set, latitude and longitude are millionths of a
				// degree, e.g. 31230416 becomes 31.230416.
				if ((item.kind & 8) != 0) {
					info.location = new GlobalLocation((float) (item.latitude / 1000000.0D),
							(float)(item.longitude / 1000000.0D));
				}
				info.name = item.text;
				infos.add(info);
			}
			if (!missedUsers.isEmpty()) {
				// A previous holder is detached first so its later result does not reach this
				// session.
				if (this.pendingTask != null) {
					this.pendingTask.removeObserver(this);
				}
				this.pendingTask = new FriendListHolder(infos);
				this.pendingTask.addObserver(this);
				User[] usersQuery = new User[missedUsers.size()];
				usersQuery = missedUsers.toArray(usersQuery);
				this.pendingTask.updateFlaggedUsers(usersQuery);
			} else {
				setItems(infos);
			}
		} else {
			resetItems();
		}
	}

	public boolean requestNearby(short type, GlobalLocation location) {
		boolean r = true;
		if (isUpdating() == false) {
			UserSession session = AppComponents.getInstance().getUserCache().getActiveUser();
			if (session == null) {
				return false;
			}

			// Integer.MAX_VALUE marks an unknown position
			int latE6 = Integer.MAX_VALUE;
			int lngE6 = Integer.MAX_VALUE;
			if (location != null) {
				// Degrees are scaled to integer millionths, truncating, e.g. 31.5 becomes
				// 31500000.
				latE6 = (int) (location.getLatitude() * 1000000.0D);
				lngE6 = (int) (location.getLongitude() * 1000000.0D);
			}
			SearchItemsRequest request = new SearchItemsRequest(session, type, latE6, lngE6,
					StringHelper.getDeviceID(AppComponents.getInstance()
							.getContext()));
			NearbyCallback callback = new NearbyCallback(this, request);
			// Begun before submitting; a refused task is undone with endUpdate and reported as
			// false.
			beginUpdate();
			if (!AppComponents.getInstance().getRequestManager()
					.submitTask(TaskType.PARALLEL_TASK, "queue_global", callback)) {
				endUpdate();
				r = false;
			}
		}
		return r;
	}

	protected boolean isItemVisible(UserLocationInfo item) {
		switch (item.user.getRelationship()) {
		case SELF:
		case SHARED_TO:
		case FRIEND:
			return false;
		default:
			return true;
		}
	}

	public void clearItems() {
		if (items != null) {
			items.clear();
			items = null;
		}
	}

	protected void resetItems() {
		items = new ArrayList();
	}

	public ArrayList getItems() {
		return items;
	}

	@Override
	public void endUpdate() {
		if (pendingTask == null)
			super.endUpdate();
	}

	/**
	 * Removes hidden entries from the given list in place, then keeps that same list object; null
	 * is stored as is.
	 */
	protected void setItems(ArrayList items) {
		if (items != null) {
			Iterator iterator = items.iterator();

			while (iterator.hasNext()) {
				UserLocationInfo locationInfo = (UserLocationInfo) iterator
						.next();

				if (!isItemVisible(locationInfo)) {
					iterator.remove();
				}
			}
		}

		this.items = items;
	}

	@Override
	public boolean onNotify(UpdatableObservable observable, Object data) {
		try {
			FriendListHolder task = (FriendListHolder) observable;
			ProtocolCallback request = (ProtocolCallback) data;
			if (request.getResultState() == ResultState.SUCCESS)
				setItems(task.getUsers());
		} catch (ClassCastException e) {
			e.printStackTrace();
		}

		pendingTask = null;
		endUpdate();
		notifyAllObservers(data);
		return false;
	}

	@Override
	public void notifyAllObservers(Object data) {
		if (pendingTask == null)
			super.notifyAllObservers(data);
	}

	@Override
	public Activity attachActivity() {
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
}

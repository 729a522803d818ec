/*
 * Keeps one signed-in user's state: the user, its trade submitter and confirmation gate, moment
 * and relation stores, items waiting to be shared, avatar bytes and contact settings, plus the
 * actions that change them. Most network actions build a request, wrap it in a task bound to this
 * session and submit it to the global parallel queue. Relationship changes are applied locally
 * only after the request is queued or pushed. onNotify takes the gate's result from setMode and
 * image upload results, which lead to an avatar or cover upload. logout stops polling and queues,
 * removes stored login and contact preferences and releases the active-user slot.
 */
package com.ixmefen.moment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixmefen.api.TaskType;
import com.ixmefen.app.AMapActivity;
import com.ixmefen.app.Activity;
import com.ixmefen.app.MapActivity;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.app2.AppPreferences;
import com.ixmefen.app2.CacheType;
import com.ixmefen.app2.FileCache;
import com.ixmefen.app2.PreferenceKeys;
import com.ixmefen.app2.Toaster;
import com.ixmefen.state.TradeConfirmGate;
import com.ixmefen.state.TradeSubmitter;
import com.ixmefen.protocol.ApiTaskApi;
import com.ixmefen.protocol.ResultCode;
import com.ixmefen.h.request.IdListRequest;
import com.ixmefen.h.request.PairRequest;
import com.ixmefen.h.request.RawDataRequest;
import com.ixmefen.h.request.UserDataRequest;
import com.ixmefen.h.request.UserIdListRequest;
import com.ixmefen.h.request.UserInfoPacket;
import com.ixmefen.utility.StringHelper;
import com.xd.jiaoyin.HomeActivity;
import com.xd.jiaoyin.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import junit.framework.Assert;

public class UserSession extends UpdatableObservable implements ActivityHost {
	/**
	 * All three arguments are asserted non-null; junit's Assert throws AssertionFailedError
	 * otherwise.
	 */
	public UserSession(User user_, TradeSubmitter dataStore,
			TradeConfirmGate networkClient) {
		Assert.assertNotNull(user_);
		Assert.assertNotNull(dataStore);
		Assert.assertNotNull(networkClient);

		this.user_ = user_;
		this.dataStore = dataStore;
		this.networkClient = networkClient;
	}

	public User getUser() {
		return user_;
	}

	@Override
	public boolean onNotify(UpdatableObservable observable, Object data) {
		// The gate's result, started by setMode, is posted to the app handler as a
		// LoginCompleteTask rather than handled inline.
		if (observable instanceof TradeConfirmGate) {
			AppComponents.getInstance().getHandler()
					.post(new LoginCompleteTask(this, data));
		} else if (observable instanceof ImageUploader) {
			try {
				ImageUploader upload = (ImageUploader) observable;
				ApiTaskApi request = (ApiTaskApi) data;
				// Only a successful upload goes on: its bytes are then sent as avatar or cover
				// according to the image type, and other types are ignored. A data object of the
				// wrong type is only printed.
				if (request.getResult() == ResultCode.SUCCESS) {
					switch (upload.getImageType()) {
					case IMAGE_AVATAR:
						uploadAvatar(upload.getBytes());
						break;
					case IMAGE_COVER:
						uploadCover(upload.getBytes());
						break;
					default:
						break;
					}
				}
			} catch (ClassCastException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	@Override
	public AMapActivity attachAMapActivity() {
		return null;
	}

	@Override
	public Activity attachActivity() {
		return null;
	}

	@Override
	public MapActivity attachMapActivity() {
		return null;
	}

	final User user_;
	private final TradeSubmitter dataStore;
	private final TradeConfirmGate networkClient;
	private StatusMomentListManager homeMoments = new StatusMomentListManager();
	private ActivityRecordList galleryStore = new ActivityRecordList();
	private MomentSettingsManager settingsManager = new MomentSettingsManager();
	private SharedByWaitingSync sharedStore = new SharedByWaitingSync();
	VisitedFriendsSync pendingQueue;
	private FriendUpdateTask friendUpdater = new FriendUpdateTask();
	SessionData sessionData;
	private DayRangeRequest statusListener;
	/**
	 * Set of IdRange values, null until addTimeSlot first runs.
	 */
	Set timeSlots = null;

	/**
	 * May be null; every use here checks it first.
	 */
	PendingMomentList activeGroup;
	private List localPushIds;

	private Tag mobileAccount = null;
	private AddressEntry addressInfo = null;
	private String countryCallingCode = null;
	/**
	 * Items waiting to be shared, null until addPendingItem; collectItems and removeAvatarItems
	 * treat SnsPlatform and Moment entries differently.
	 */
	private List pendingItems;
	private byte[] avatarBytes;
	private byte[] coverBytes;
	private SnsPlatform avatarSource;
	Class targetClass;
	Bundle targetExtras;

	public TradeSubmitter getDataStore() {
		return dataStore;
	}

	public TradeConfirmGate getNetworkClient() {
		return networkClient;
	}

	/**
	 * A null or empty pending list is returned itself; otherwise a new list holds each SnsPlatform
	 * and each Moment whose state is null. Moments with a state are left out and, when a host is
	 * given, the host is added as their observer; other item types are dropped.
	 */
	public List collectItems(ActivityHost activityHost) {
		List r;
		if ((pendingItems == null) || (pendingItems.isEmpty())) {
			r = pendingItems;
		} else {
			r = new ArrayList();
			Iterator iterator = pendingItems.iterator();
			while (iterator.hasNext()) {
				Object item = iterator.next();
				if (((item instanceof SnsPlatform))) {
					r.add(item);
				} else if ((item instanceof Moment)) {
					Moment obj = (Moment) item;
					if (obj.getState() == null) {
						r.add(obj);
					} else if (activityHost != null) {
						obj.addObserver(activityHost);
					}
				}
			}
		}
		return r;
	}

	public List getPendingItems() {
		return pendingItems;
	}

	public void addPendingItem(Object item) {
		if (pendingItems == null) {
			pendingItems = new ArrayList();
		}
		// An item already waiting, such as a moment posted with WeChat chosen, is kept once.
		if (!pendingItems.contains(item)) {
			pendingItems.add(item);
		}
	}

	/**
	 * Throws if nothing is pending or the index is out of range.
	 */
	public void removeItem(int index) {
		pendingItems.remove(index);
	}

	public Tag getMobileAccount() {
		return mobileAccount;
	}

	public AddressEntry getAddressInfo() {
		return addressInfo;
	}

	public String getCountryCallingCode() {
		return countryCallingCode;
	}

	public StatusMomentListManager getHomeMoments() {
		return homeMoments;
	}

	public ActivityRecordList getGalleryStore() {
		return galleryStore;
	}

	public MomentSettingsManager getSettingsManager() {
		return settingsManager;
	}

	public SharedByWaitingSync getSharedStore() {
		return sharedStore;
	}

	public VisitedFriendsSync getPendingQueue() {
		return pendingQueue;
	}

	public FriendUpdateTask getFriendUpdater() {
		return friendUpdater;
	}

	public SessionData getSessionData() {
		return sessionData;
	}

	public List getLocalPushIds() {
		// Loaded once from the file cache under a per-user key; a miss starts an empty list with
		// capacity 100. If the cached object is not a List, the error is printed, null is returned
		// and the next call tries again.
		if (localPushIds == null) {
			Object cached = FileCache.loadFromData(CacheType.OBJECT,
					PreferenceKeys.concatKey("local_push_activity_id_list", user_.getUserId()));
			if (cached == null) {
				localPushIds = new ArrayList(100);
			} else {
				try {
					localPushIds = (List) cached;
				} catch (ClassCastException e) {
					e.printStackTrace();
				}
			}
		}
		return localPushIds;
	}

	public PendingMomentList getActiveGroup() {
		return activeGroup;
	}

	public Moment getCurrentMoment() {
		// Null when there is no active group.
		return activeGroup != null ? activeGroup.getJoinMoment() : null;
	}

	/**
	 * Each range joins timeSlots, and only when timeoutTask is null is a PendingRequestFlusher
	 * posted ten seconds later. For example, addTimeSlot(5, 9) then addTimeSlot(10, 20) within
	 * that delay leave two ranges and one scheduled flusher.
	 */
	public void addTimeSlot(long startId, long endId) {
		if (timeSlots == null) {
			timeSlots = new HashSet();
		}

		com.ixmefen.protocol.IdRange timeSlot = new com.ixmefen.protocol.IdRange();
		timeSlot.startId = startId;
		timeSlot.endId = endId;
		timeSlots.add(timeSlot);

		if (timeoutTask == null) {
			timeoutTask = new PendingRequestFlusher(this);
			AppComponents.getInstance().getHandler()
					.postDelayed(timeoutTask, 10000L);
		}
	}

	MomentListLoader observerHub = new MomentListLoader(this);
	/**
	 * Target chosen by setMode; it starts as ToNone.
	 */
	HomeTarget mode = HomeTarget.ToNone;
	/**
	 * Non-null while a flush is scheduled, which keeps addTimeSlot from posting another.
	 */
	PendingRequestFlusher timeoutTask = null;

	public void setStatusListener(DayRangeRequest listener) {
		statusListener = listener;
	}

	/**
	 * address must be non-null; its address string is also saved as this user's email preference,
	 * which logout removes.
	 */
	public void setAddress(AddressEntry address) {
		this.addressInfo = address;
		AppPreferences.setEmail(AppComponents.getInstance().getContext(),
				this.user_.getUserId(), address.getAddress());
	}

	/**
	 * mobile must be non-null. Its display name is stored through AppPreferences.setMobile under
	 * this user's id.
	 */
	public void setMobileAccount(Tag mobile) {
		this.mobileAccount = mobile;
		AppPreferences.setMobile(AppComponents.getInstance().getContext(),
				this.user_.getUserId(), mobile.getDisplayName());
	}

	public void removeObject(Moment obj) {
		// Each store gets discardMoment and then insertMoment for the same moment. After that, the
		// active group, if any, moves it to the top.
		getHomeMoments().discardMoment(obj);
		getHomeMoments().insertMoment(obj);
		getUser().discardMoment(obj);
		getUser().insertMoment(obj);

		if (activeGroup != null) {
			activeGroup.moveToTop(obj);
		}
	}

	/**
	 * saveRemote is passed on to the settings store, to the status listener when one is set, and
	 * to the user. The moment then leaves the active group and the moment cache is told.
	 */
	public void removeObjectFrom(Moment obj, boolean saveRemote) {
		getHomeMoments().removeMoment(obj, saveRemote);
		if (statusListener != null) {
			statusListener.removeMoment(obj, saveRemote);
		}

		getUser().removeMoment(obj, saveRemote);

		if (activeGroup != null) {
			activeGroup.removeMoment(obj);
		}

		AppComponents.getInstance().getMomentCache().removeMoment(obj);
	}

	public void removeObjectFromAll(Moment obj) {
		removeObjectFrom(obj, false);
	}

	public void addObject(Moment obj) {
		// The moment is first removed from every store and the moment cache, so an earlier copy is
		// dropped before re-inserting. It joins the active group only when it has a state and a
		// group exists.
		removeObjectFromAll(obj);
		if (obj.getState() != null && activeGroup != null) {
			activeGroup.addMoment(obj);
		}
		
		getHomeMoments().insertMoment(obj);
		getUser().insertMoment(obj);
	}
	
	/**
	 * Sends the update and, once it is queued, keeps it with the session's moments as addObject
	 * does. Returns whether it was queued.
	 */
	public boolean addUpdate(JoinUpdate update) {
		boolean queued = update.push();
		if (queued) {
			addObject(update);
		}
		return queued;
	}

	public void setAvatar(SnsPlatform source, byte[] bytes, byte[] cover) {
		this.avatarSource = source;
		this.avatarBytes = bytes;
		this.coverBytes = cover;
	}
	
	/**
	 * Rebuilds the pending list without SnsPlatform entries; a null or empty list is left
	 * untouched.
	 */
	public void removeAvatarItems() {
		if (pendingItems != null && !pendingItems.isEmpty()) {
			List items = new ArrayList();
			Iterator iterator = pendingItems.iterator();
			while (iterator.hasNext()) {
				Object item = iterator.next();
				if (!((item instanceof SnsPlatform))) {
					items.add(item);
				}
			}
			pendingItems = items;
		}
	}

	public byte[] getAvatarBytes() {
		return avatarBytes;
	}

	public byte[] getCoverBytes() {
		return coverBytes;
	}

	public SnsPlatform getAvatarSource() {
		return avatarSource;
	}

	public void setTarget(Class cls, Bundle extras) {
		targetClass = cls;
		targetExtras = extras;
	}

	public void setLocalPushIds(List ids) {
		localPushIds = ids;
		// Persisted under the same per-user key that getLocalPushIds reads.
		FileCache.saveObjectToData(CacheType.OBJECT,
				PreferenceKeys.concatKey("local_push_activity_id_list", user_.getUserId()), localPushIds);
	}

	/**
	 * Takes the users out of the user's relations; the local change always succeeds.
	 */
	public void removeUsers(User[] users) {
		getUser().removeRelations(users);
	}

	public boolean setMode(HomeTarget mode) {
		boolean r = true;
		// The mode is stored even while an update runs; then no new confirmation starts and true
		// is returned. The session observes the gate before starting so the result reaches
		// onNotify; a refused start ends the update and returns false.
		this.mode = mode;
		if (isUpdating() == false) {
			networkClient.addObserver(this);
			beginUpdate();
			if (!networkClient.startConfirmation(this)) {
				endUpdate();
				r = false;
			}
		}
		return r;
	}

	public boolean goHome() {
		return setMode(HomeTarget.ToHome);
	}
	
	public MomentListLoader getObserverHub() {
		return observerHub;
	}
	
	public boolean shareUser(User user, ActivityHost activityHost) {
		boolean r = true;
		Assert.assertNotNull(user);
		// Chosen by the current relationship: self and shared-to change nothing and return true;
		// shared-by users are pushed as a FriendAddUpdate and become FRIEND; anyone else is pushed
		// as a FriendListUpdate and becomes SHARED_TO, unless the relation limit is reached.
		switch (user.getRelationship()) {
		case SELF:
		case SHARED_TO:
			break;
		case SHARED_BY:
		case SHARED_BY_WARTING:
			ArrayList<User> addedUsers = new ArrayList<User>();
			addedUsers.add(user);
			FriendAddUpdate shareBy = new FriendAddUpdate(addedUsers);
			// Relationship and stores change only once push reports success; otherwise false is
			// returned.
			if (shareBy.push()) {
				if (activityHost != null) {
					shareBy.addObserver(activityHost);
				}

				user.setRelationship(RelationType.FRIEND);
				getUser().addRelation(user);

				// The user leaves the shared store and friendUpdater, whose acceptUser rejects
				// FRIEND and SHARED_TO users anyway.
				User[] removedUsers = new User[1];
				removedUsers[0] = user;
				sharedStore.removeUsers(removedUsers);
				friendUpdater.removeUsers(removedUsers);
			} else {
				r = false;
			}
			break;
		default:
			ArrayList<User> users = getUser().getRelations().getUsers();
			// The limit counts current relations: with a maximum of 200 and 200 relations, a toast
			// is shown and false returned with nothing sent.
			if ((users != null)
					&& (users.size() >= AppComponents.getInstance().getServerConfig().getMaxFriendCount())) {
				Context context = AppComponents.getInstance().getContext();
				Toaster.showToast(context,
						context.getString(R.string.toast_max_friends_limit), 1);
				return false;
			}

			ArrayList<User> list = new ArrayList<User>();
			list.add(user);
			FriendListUpdate share = new FriendListUpdate(list);
			if (share.push()) {
				if (activityHost != null) {
					share.addObserver(activityHost);
				}

				user.setRelationship(RelationType.SHARED_TO);
				getUser().addRelation(user);

				User[] items = new User[1];
				items[0] = user;
				sharedStore.removeUsers(items);
				friendUpdater.removeUsers(items);
			} else {
				r = false;
			}
			break;
		}

		return r;
	}

	public boolean shareUsers(User[] users) {
		boolean r = false;
		Assert.assertNotNull(users);
		// ids and to are parallel to users. SHARED_BY_WARTING is sent as SHARED_BY and every other
		// relationship unchanged; the targets are applied to the users only once the task is
		// queued.
		long[] ids = new long[users.length];
		RelationType[] to = new RelationType[users.length];
		for (int i = 0; i < to.length; i++) {
			ids[i] = users[i].getUserId();
			switch (users[i].getRelationship()) {
			case SHARED_BY_WARTING:
				to[i] = RelationType.SHARED_BY;
				break;
			default:
				to[i] = users[i].getRelationship();
			}
		}

		UserIdListRequest request = new UserIdListRequest(this, ids);
		ShareStatusTask task = new ShareStatusTask(this, request, users, to);
		if (AppComponents.getInstance().getRequestManager()
				.submitTask(TaskType.PARALLEL_TASK, "queue_global", task)) {
			for (int i = 0; i < users.length; i++) {
				users[i].setRelationship(to[i]);
			}
			r = true;
		}

		return r;
	}

	public boolean unshareUsers(User[] users) {
		boolean r = false;
		Assert.assertNotNull(users);
		long[] ids = new long[users.length];
		RelationType[] to = new RelationType[users.length];
		for (int i = 0; i < to.length; i++) {
			ids[i] = users[i].getUserId();
			// SHARED_TO falls back to STRANGER and FRIEND to SHARED_BY, others stay. Once queued,
			// the new relationships are set and all given users leave the user's relations; if
			// refused, nothing changes and false is returned.
			switch (users[i].getRelationship()) {
			case SHARED_TO:
				to[i] = RelationType.STRANGER;
				break;
			case FRIEND:
				to[i] = RelationType.SHARED_BY;
				break;
			default:
				to[i] = users[i].getRelationship();
			}
		}

		IdListRequest request = new IdListRequest(this, ids);
		FriendListTask task = new FriendListTask(this, request, users, to);
		if (AppComponents.getInstance().getRequestManager()
				.submitTask(TaskType.PARALLEL_TASK, "queue_global", task)) {
			for (int i = 0; i < users.length; i++) {
				users[i].setRelationship(to[i]);
			}

			getUser().removeRelations(users);
			r = true;
		}

		return r;
	}

	public boolean uploadCover(byte[] bytes) {
		// bytes must be non-null and non-empty or the assertion throws; returns whether the task
		// was queued.
		Assert.assertTrue((bytes != null) && (bytes.length > 0));
		RawDataRequest request = new RawDataRequest(this, bytes);
		OfflineCheckTask task = new OfflineCheckTask(this, request);
		return AppComponents.getInstance().getRequestManager()
				.submitTask(TaskType.PARALLEL_TASK, "queue_global", task);
	}

	public boolean uploadAvatar(byte[] bytes) {
		// Same contract as uploadCover, with a UserDataRequest.
		Assert.assertTrue((bytes != null) && (bytes.length > 0));
		UserDataRequest request = new UserDataRequest(this, bytes);
		TimeoutCheckTask task = new TimeoutCheckTask(this, request);
		return AppComponents.getInstance().getRequestManager()
				.submitTask(TaskType.PARALLEL_TASK, "queue_global", task);
	}

	public void syncDeviceSettings(final Context context) {
		int version = AppComponents.getInstance().getServerConfig().getVersionCode();
		// Only when the stored app version differs from the server config's version code are the
		// device id and version sent.
		if (AppPreferences.getAppVersion(context) != version) {
			PairRequest request = new PairRequest(this,
					StringHelper.getDeviceID(context), String.valueOf(version));
			UserSetNotifyTask task = new UserSetNotifyTask(this, request,
					context, version);
			AppComponents.getInstance().getRequestManager()
					.submitTask(TaskType.PARALLEL_TASK, "queue_global", task);
		}
	}

	public void logout() {
		// Polling stops, credentials and request queues are cleared and the connection closes
		// before any stored preference is removed.
		AppComponents.getInstance().getTaskManager().stopPolling();
		AppComponents.getInstance().getTaskManager().clearCredentials();
		AppComponents.getInstance().getRequestManager().clearQueues();
        AppComponents.getInstance().getTaskManager().closeConnection();
		
		Context context = AppComponents.getInstance().getContext();

		AppPreferences.removeUserId(context);
		AppPreferences.removeLoginToken(context, getUser().getUserId());
		AppPreferences.removeLoginTokenSecret(context, getUser().getUserId());
		AppPreferences.removeCity(context);
		AppPreferences.removeCityArea(context);
		AppPreferences.removeMobile(context, user_.getUserId());
		AppPreferences.removeEmail(context, user_.getUserId());
		AppPreferences.removeCcc(context, user_.getUserId());

		// The active-user slot is cleared only if it still holds this session.
		if (AppComponents.getInstance().getUserCache().getActiveUser() == this) {
			AppComponents.getInstance().getUserCache()
					.setActiveUser((UserSession) null);
		}
		// The device-id packet is submitted after clearQueues, so that clear cannot discard it.
		UserInfoPacket info = new UserInfoPacket(this,
				StringHelper.getDeviceID(AppComponents.getInstance()
						.getContext()));
		UserCallbackTask task = new UserCallbackTask(this, info);
		AppComponents.getInstance().getRequestManager()
				.submitTask(TaskType.PARALLEL_TASK, "queue_global", task);

		android.app.Activity activity = Activity.getCurrentActivity();
		if (activity != null) {
			// SINGLE_TOP with CLEAR_TOP brings an existing HomeActivity forward and closes the
			// activities above it; the quit extra goes with the intent.
			Intent intent = new Intent(activity, HomeActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("quit", true);
			Activity.navigateTo(activity, intent);
		}
	}

	public void setCountryCallingCode(String countryCallingCode) {
		this.countryCallingCode = countryCallingCode;
		// Saved as the per-user ccc preference that logout removes.
		AppPreferences.setCcc(AppComponents.getInstance().getContext(),
				user_.getUserId(), countryCallingCode);
	}
}

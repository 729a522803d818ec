/*
 * Fetches a user's friends from one SNS platform and matches them to app users by account bytes.
 * startFriendFetch queues a FriendListFetchTask, whose background call to fetchFriends pages
 * through the platform. On the UI thread, setFriendListAndMatch tags each friend with its id bytes
 * and queues a FolderListRequest. That reply reaches handleContactResults, which either waits on a
 * ContactMatchTask (finished in onNotify) or calls applyContactMatches at once; matches fill
 * matchedFriends and are merged back into friendList. notifyAllObservers filters what observers
 * see using taskMatchContact and pendingNotify, and the getters read through the app-wide SNS
 * contact lists.
 */
package com.ixmefen.moment;

import android.text.TextUtils;
import android.util.Pair;

import com.ixmefen.api.TaskType;
import com.ixmefen.app.AMapActivity;
import com.ixmefen.app.Activity;
import com.ixmefen.app.MapActivity;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.data.UserCache;
import com.ixmefen.protocol.LocaleResult;
import com.ixmefen.protocol.LocaleTaskApi;
import com.ixmefen.protocol.ProtocolCallback;
import com.ixmefen.protocol.RawData;
import com.ixmefen.protocol.ResultState;
import com.ixmefen.h.request.FolderListRequest;
import com.ixmefen.net.response.UserEntry;
import com.ixmefen.utility.SnsApiHelper;
import com.ixmefen.utility.SnsFriendInfoData;
import com.ixmefen.utility.IxmeFenLog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

public class SnsFriendManager extends UpdatableObservable implements
		ActivityHost {
	/**
	 * 全部Sns好友，包括匹配中的好友信息
	 */
	private ArrayList friendList = new ArrayList();

	/**
	 * Copies of friends whose account bytes matched a server profile, each carrying its User. It
	 * is null until the first match and is cleared by each applyContactMatches run and when an
	 * empty friend list arrives.
	 */
	private ArrayList matchedFriends;
	/**
	 * The match task in flight; while it is non-null notifyAllObservers forwards nothing, and
	 * onNotify sets it back to null.
	 */
	private ContactMatchTask taskMatchContact = null;
	/**
	 * Set by FriendListFetchTask when a fetch yields no friends; it lets one successful
	 * LocaleTaskApi notification through notifyAllObservers, which then clears it.
	 */
	boolean pendingNotify = false;

	/**
	 * When the SNS contact lists hold no list (null or empty) for this platform and kind, the
	 * in-memory list is stored and returned. Otherwise a list from the SNS contact lists is returned.
	 * A platform without a case returns null.
	 */
	private ArrayList getCachedFriends(SnsPlatform platform, boolean isMatched) {
		ArrayList friends = null;
		// Every case follows one pattern: isMatched picks the platform's group slot, paired with
		// matchedFriends, and otherwise its friend slot, paired with friendList.
		switch (platform) {
		case SNS_SINA:
			if (isMatched) {
				if (AppComponents.getInstance().getSnsContactLists()
						.getSinaGroups() == null
						|| AppComponents.getInstance().getSnsContactLists()
								.getSinaGroups().isEmpty()) {
					// An empty slot is filled with the in-memory list, which is then returned as
					// is.
					AppComponents.getInstance().getSnsContactLists()
							.setSinaGroups(matchedFriends);
					friends = matchedFriends;
				} else {
					// In the else branches display names are compared first, but apart from one
					// case below the value returned comes from the platform's contacts object, not
					// from either list passed here.
					matchDisplayNames(AppComponents.getInstance()
							.getSnsContactLists().getSinaGroups(), matchedFriends);
					friends = AppComponents.getInstance().getSnsContactLists()
							.getSinaContacts().getSelectedList();
				}
			} else {
				if (AppComponents.getInstance().getSnsContactLists()
						.getSinaFriends() == null
						|| AppComponents.getInstance().getSnsContactLists()
								.getSinaFriends().isEmpty()) {
					AppComponents.getInstance().getSnsContactLists()
							.setSinaFriends(friendList);
					friends = friendList;
				} else {
					matchDisplayNames(AppComponents.getInstance()
							.getSnsContactLists().getSinaFriends(), friendList);
					friends = AppComponents.getInstance().getSnsContactLists()
							.getSinaContacts().getFriendList();
				}
			}
			break;
		case SNS_TENCENT:
			if (isMatched) {
				if (AppComponents.getInstance().getSnsContactLists()
						.getTencentGroups() == null
						|| AppComponents.getInstance().getSnsContactLists()
								.getTencentGroups().isEmpty()) {
					AppComponents.getInstance().getSnsContactLists()
							.setTencentGroups(matchedFriends);
					friends = matchedFriends;
				} else {
					matchDisplayNames(AppComponents.getInstance()
							.getSnsContactLists().getTencentGroups(),
							matchedFriends);
					friends = AppComponents.getInstance().getSnsContactLists()
							.getTencentContacts().getSelectedList();
				}
			} else {
				if (AppComponents.getInstance().getSnsContactLists()
						.getTencentFriends() == null
						|| AppComponents.getInstance().getSnsContactLists()
								.getTencentFriends().isEmpty()) {
					AppComponents.getInstance().getSnsContactLists()
							.setTencentFriends(friendList);
					friends = friendList;
				} else {
					matchDisplayNames(AppComponents.getInstance()
							.getSnsContactLists().getTencentFriends(),
							friendList);
					// This branch returns the stored friend slot itself rather than a list from a
					// contacts object.
					friends = AppComponents.getInstance().getSnsContactLists()
							.getTencentFriends();
				}
			}
			break;
		case SNS_KAIXIN:
			if (isMatched) {
				if (AppComponents.getInstance().getSnsContactLists()
						.getKaixinGroups() == null
						|| AppComponents.getInstance().getSnsContactLists()
								.getKaixinGroups().isEmpty()) {
					AppComponents.getInstance().getSnsContactLists()
							.setKaixinGroups(matchedFriends);
					friends = matchedFriends;
				} else {
					matchDisplayNames(AppComponents.getInstance()
							.getSnsContactLists().getKaixinGroups(),
							matchedFriends);
					friends = AppComponents.getInstance().getSnsContactLists()
							.getKaixinContacts().getSelectedList();
				}
			} else {
				if (AppComponents.getInstance().getSnsContactLists()
						.getKaixinFriends() == null
						|| AppComponents.getInstance().getSnsContactLists()
								.getKaixinFriends().isEmpty()) {
					AppComponents.getInstance().getSnsContactLists()
							.setKaixinFriends(friendList);
					friends = friendList;
				} else {
					matchDisplayNames(AppComponents.getInstance()
							.getSnsContactLists().getKaixinFriends(), friendList);
					friends = AppComponents.getInstance().getSnsContactLists()
							.getKaixinContacts().getFriendList();
				}
			}
			break;
		case SNS_RENREN:
			if (isMatched) {
				if (AppComponents.getInstance().getSnsContactLists()
						.getRenrenGroups() == null
						|| AppComponents.getInstance().getSnsContactLists()
								.getRenrenGroups().isEmpty()) {
					AppComponents.getInstance().getSnsContactLists()
							.setRenrenGroups(matchedFriends);
					friends = matchedFriends;
				} else {
					matchDisplayNames(AppComponents.getInstance()
							.getSnsContactLists().getRenrenGroups(),
							matchedFriends);
					friends = AppComponents.getInstance().getSnsContactLists()
							.getRenrenContacts().getSelectedList();
				}
			} else {
				if (AppComponents.getInstance().getSnsContactLists()
						.getRenrenFriends() == null
						|| AppComponents.getInstance().getSnsContactLists()
								.getRenrenFriends().isEmpty()) {
					AppComponents.getInstance().getSnsContactLists()
							.setRenrenFriends(friendList);
					friends = friendList;
				} else {
					matchDisplayNames(AppComponents.getInstance()
							.getSnsContactLists().getRenrenFriends(), friendList);
					friends = AppComponents.getInstance().getSnsContactLists()
							.getRenrenContacts().getFriendList();
				}
			}
			break;
		}
		return friends;
	}

	/**
	 * Pages by 1-based page number with the configured page size, continuing while the helper's
	 * second value is positive. A null result ends paging: on the first call the method returns
	 * null, and later it returns what was collected. Example: page 1 with a second value of 5,
	 * then page 2 with 0, makes two calls. TokenInvalidate passes up to FriendListFetchTask.
	 */
	private ArrayList fetchSinaFriends(byte[] accessToken, String openId)
			throws SnsApiHelper.TokenInvalidate {
		boolean shouldContinue = false;
		int pageSize = AppComponents.getInstance().getServerConfig()
				.getSinaPageSize();
		int pageIndex = 1;
		ArrayList friendList = null;
		shouldContinue = true;
		Pair result;
		do {
			result = SnsApiHelper.getSinaFriendsList(accessToken, openId,
					pageIndex, pageSize);
			if (result != null) {
				if (friendList == null) {
					friendList = new ArrayList();
				}
				if (result.first != null) {
					friendList.addAll((Collection) result.first);
				}
				shouldContinue = ((Integer) result.second).intValue() > 0;
				pageIndex++;
			} else {
				shouldContinue = false;
			}
		} while (shouldContinue);
		return friendList;
	}

	/**
	 * Writes list into the platform's group slot when isMatched, and otherwise into its friend
	 * slot. Passing null empties the slot, as FriendListFetchTask does for both slots on an
	 * invalid token. Platforms without a case are ignored.
	 */
	final void saveFriendsToCache(SnsPlatform platform, boolean isMatched, ArrayList list) {
		switch (platform) {
		case SNS_SINA:
			if (isMatched) {
				AppComponents.getInstance().getSnsContactLists().setSinaGroups(list);
			} else {
				AppComponents.getInstance().getSnsContactLists().setSinaFriends(list);
			}
			break;
		case SNS_TENCENT:
			if (isMatched) {
				AppComponents.getInstance().getSnsContactLists().setTencentGroups(list);
			} else {
				AppComponents.getInstance().getSnsContactLists().setTencentFriends(list);
			}
			break;
		case SNS_KAIXIN:
			if (isMatched) {
				AppComponents.getInstance().getSnsContactLists().setKaixinGroups(list);
			} else {
				AppComponents.getInstance().getSnsContactLists().setKaixinFriends(list);
			}
			break;
		case SNS_RENREN:
			if (isMatched) {
				AppComponents.getInstance().getSnsContactLists().setRenrenGroups(list);
			} else {
				AppComponents.getInstance().getSnsContactLists().setRenrenFriends(list);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Runs on the UI thread with a fetched list. A non-null empty list clears matchedFriends, and
	 * a null list or no active user stops without a request. Otherwise each friend gets the bytes
	 * of its id as its SNS account. A FolderListRequest for those accounts, carrying the
	 * platform's share-site code, then goes to the serial queue, and its reply arrives through
	 * FriendSetRequest at handleContactResults.
	 */
	void setFriendListAndMatch(ArrayList list, SnsPlatform platform)
	{
		friendList = list;
		if (friendList != null && friendList.size() <= 0) {
			if (matchedFriends != null) {
				matchedFriends.clear();
			}
			return;
		}
		UserSession user = AppComponents.getInstance().getUserCache()
				.getActiveUser();
		if (user == null || friendList == null || friendList.isEmpty()) {
			return;
		}
		if (snsAccounts != null) {
			snsAccounts = null;
		}
		// The account array is rebuilt for each list, and slot i always belongs to friend i, so
		// applyContactMatches can compare bytes friend by friend.
		snsAccounts = new RawData[list.size()];
		for (int i = 0; i < friendList.size(); i++) {
			byte accounts[] = null;
			try {
				// Uses the id's UTF-8 bytes, with the default charset as the fallback; the finally
				// block stores whichever bytes were obtained.
				accounts = ((SnsFriendInfoData) friendList.get(i)).getFriend().id
						.getBytes("utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				accounts = ((SnsFriendInfoData) friendList.get(i)).getFriend().id
						.getBytes();
			} finally {
				snsAccounts[i] = new RawData();
				snsAccounts[i].data = accounts;
			}
			((SnsFriendInfoData) friendList.get(i))
					.setSNSAccount(snsAccounts[i]);
		}
		FolderListRequest filter = new FolderListRequest(user,
				platform.getShareSite().getCode(), snsAccounts);
		FriendSetRequest request = new FriendSetRequest(this, filter);
		// The result of submitTask is not checked.
		if (AppComponents.getInstance().getRequestManager()
				.submitTask(TaskType.SERIAL_TASK, "queue_match_contacts",
								request)) {
		}
	}

	/**
	 * Nested scan that compares each current friend's display-name text with every earlier entry.
	 * A match only rebinds the loop variable and logs, so neither list is changed here. Cost grows
	 * with the product of both list sizes.
	 */
	private void matchDisplayNames(ArrayList before, ArrayList current) {
		SnsFriendInfoData currentFriend = null;
		SnsFriendInfoData beforeFriend = null;
		for (Iterator iterator = current.iterator(); iterator.hasNext();) {
			currentFriend = (SnsFriendInfoData) iterator.next();
			IxmeFenLog.i("sna", "get list displayName is :"
					+ currentFriend.getFriend().displayName.getName());
			for (Iterator beforeIterator = before.iterator(); beforeIterator.hasNext();) {
				beforeFriend = (SnsFriendInfoData) beforeIterator.next();
				if (currentFriend.getFriend().displayName.getName().equals(
						beforeFriend.getFriend().displayName.getName())) {
					currentFriend = beforeFriend;
					IxmeFenLog.i("sna", "equals displayName is :"
							+ currentFriend.getFriend().displayName.getName());
				}
			}
		}
	}

	/**
	 * Receives the server's matched entries, and null or empty input does nothing. Each entry's
	 * user comes from the cache, or is created when absent. New users, nameless users and users
	 * with an UNKNOWN relationship are flagged, and every user is paired with the entry's profile
	 * bytes for later comparison with friends' accounts. Example: three entries, one missing from
	 * the cache, give one flagged user and three pairs.
	 */
	final void handleContactResults(UserEntry[] results) {
		if (results == null || results.length == 0) {
			return;
		}
		UserCache cache = AppComponents.getInstance().getUserCache();
		ArrayList userFlag = new ArrayList();
		ArrayList users = new ArrayList();
		for (UserEntry entry : results) {
			User user = cache.getUser(entry.userId);
			if (user == null) {
				user = new User(entry.userId);
				userFlag.add(user);
			} else if (TextUtils.isEmpty(user.getName())
					|| user.getRelationship() == RelationType.UNKNOWN) {
				userFlag.add(user);
			}
			users.add(new Pair<User, RawData>(user, entry.profile));
		}
		if (!userFlag.isEmpty()) {
			// Detaches this manager from any earlier task before a new one holding all pairs
			// replaces it; only the flagged users are updated, and onNotify finishes the matching.
			if (taskMatchContact != null) {
				taskMatchContact.removeObserver(this);
			}
			taskMatchContact = new ContactMatchTask(users);
			taskMatchContact.addObserver(this);
			User temp[] = new User[userFlag.size()];
			for (int i = 0; i < userFlag.size(); i++) {
				temp[i] = (User) userFlag.get(i);
			}
			taskMatchContact.updateFlaggedUsers(temp);
		} else {
			// With nothing to refresh, matching runs at once.
			applyContactMatches(users);
		}
	}

	/**
	 * Decodes the open id as UTF-8, falling back to the default charset, and dispatches to the
	 * platform's pager. A platform without a case yields null.
	 */
	final ArrayList fetchFriends(SnsPlatform platform,
			byte accessToken[], byte openId[]) throws SnsApiHelper.TokenInvalidate {
		ArrayList friendList = null;
		String openIdStr = null;
		try {
			openIdStr = new String(openId, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			openIdStr = new String(openId);
		}
		switch (platform) {
		case SNS_SINA:
			friendList = fetchSinaFriends(accessToken, openIdStr);
			break;
		case SNS_TENCENT:
			friendList = fetchTencentFriends(accessToken, openIdStr);
			break;
		case SNS_KAIXIN:
			friendList = fetchKaixinFriends(accessToken, openIdStr);
			break;
		case SNS_RENREN:
			friendList = fetchRenrenFriends(accessToken, openIdStr);
			break;
		default:
			break;
		}
		return friendList;
	}

	/**
	 * Pages by offset: the first request starts at 0 and each next one at the count collected so
	 * far, continuing while the second value reaches the page size. Example: with a page size of
	 * 20, a first reply of 20 items with a second value of 20 asks again from 20, and a reply with
	 * 7 stops. A null first reply returns null.
	 */
	private ArrayList fetchTencentFriends(byte accessToken[],String openId) {
		int pageStart = 0;
		boolean shouldContinue = false;
		int pageSize = AppComponents.getInstance().getServerConfig().getTencentPageSize();
		ArrayList friendList = null;
		shouldContinue = true;
		Pair result;
		do {
			result = SnsApiHelper.getTencentFriendsList(accessToken, openId,pageStart, pageSize);
			if (result != null) {
				if (friendList == null) {
					friendList = new ArrayList();
				}
				if (result.first != null) {
					friendList.addAll((Collection) result.first);
				}
				shouldContinue = ((Integer) result.second).intValue() >= pageSize;
				pageStart = friendList.size();
			} else {
				shouldContinue = false;
			}
		} while (shouldContinue);
		return friendList;
	}

	/**
	 * Same offset paging as the preceding method, using its own configured page size.
	 */
	private ArrayList fetchKaixinFriends(byte accessToken[], String openId) {
		int pageOff = 0;
		boolean shouldContinue = false;
		ArrayList friendList = null;
		int pageCount = AppComponents.getInstance().getServerConfig().getKaixinPageSize();
		shouldContinue = true;
		Pair result;
		do {
			result = SnsApiHelper.getKaixinFriendsList(accessToken, openId,pageOff, pageCount);
			if (result != null) {
				if (friendList == null) {
					friendList = new ArrayList();
				}
				if (result.first != null) {
					friendList.addAll((Collection) result.first);
				}
				shouldContinue = ((Integer) result.second).intValue() >= pageCount;
				pageOff = friendList.size();
			} else {
				shouldContinue = false;
			}
		} while (shouldContinue);
		return friendList;
	}

	/**
	 * Folds matched entries into friendList by display name, compared with equals on the name
	 * object. For each entry the first friend with an equal name is found. If that friend has no
	 * User yet it is replaced in place; if it already has one, a copy is inserted right after it;
	 * with no equal name nothing changes. Example: [A, B] plus matches A1 and A2 gives [A1, B],
	 * then [A1, copy of A2, B].
	 */
	private void mergeUsers(ArrayList list) {
		if (list != null && list.size() > 0) {
			boolean replaceLocation = true;
			int friendIndex = 0;
			SnsFriendInfoData newInfos = null;
			for (Iterator iterator = list.iterator(); iterator.hasNext();) {
				newInfos = (SnsFriendInfoData) iterator.next();
				replaceLocation = true;
				friendIndex = 0;
				do {
					if (friendIndex >= friendList.size()) {
						replaceLocation = false;
						break;
					}
					if (newInfos.getFriend().displayName.equals(((SnsFriendInfoData) friendList
							.get(friendIndex)).getFriend().displayName)) {
						if (((SnsFriendInfoData) friendList.get(friendIndex))
								.getUser() != null) {
							SnsFriendInfoData copy = new SnsFriendInfoData(newInfos);
							friendList.add(friendIndex + 1, copy);
							replaceLocation = false;
						}
						break;
					}
					friendIndex++;
				} while (true);
				if (replaceLocation) {
					friendList.remove(friendIndex);
					friendList.add(friendIndex, newInfos);
				}
			}
		}
	}

	/**
	 * Pages by 1-based page number, continuing while the second value reaches the page size.
	 * Example: with a page size of 100, a second value of 100 on page 1 asks for page 2, and 40
	 * there stops. A null first reply returns null.
	 */
	private ArrayList fetchRenrenFriends(byte accessToken[],String openId) throws SnsApiHelper.TokenInvalidate {
		Pair result;
		boolean shouldContinue = false;
		int pageSize = AppComponents.getInstance().getServerConfig().getRenrenPageSize();
		int pageIndex = 1;
		ArrayList friendList = null;
		shouldContinue = true;
		do {
			result = SnsApiHelper.getRenrenFriendsList(accessToken, openId,pageIndex, pageSize);
			if (result != null) {
				if (friendList == null) {
					friendList = new ArrayList();
				}
				if (result.first != null) {
					friendList.addAll((Collection) result.first);
				}
				shouldContinue = ((Integer) result.second).intValue() >= pageSize;
				pageIndex++;
			} else {
				shouldContinue = false;
			}
		} while (shouldContinue);
		return friendList;
	}

	/**
	 * Rebuilds matchedFriends from the server pairs. It needs pairs and a non-empty snsAccounts,
	 * so setFriendListAndMatch must have run first. Every pair is compared with every friend by
	 * Arrays.equals on the profile and account bytes. Each hit adds a copy of that friend holding
	 * the pair's User, so a friend can be matched more than once. If there was any hit, the
	 * matches are then merged into friendList.
	 */
	private void applyContactMatches(ArrayList users)
	{
		Pair user;
		SnsFriendInfoData ss = null;
		SnsFriendInfoData fd = null;
		boolean hasMatch = false;
		if (users == null || users.isEmpty()) {
			return;
		}
		if (snsAccounts == null || snsAccounts.length == 0) {
			return;
		}
		if (matchedFriends != null) {
			matchedFriends.clear();
		}
		for (Iterator iterator = users.iterator(); iterator.hasNext();) {
			user = (Pair) iterator.next();
			IxmeFenLog.i("TTTT",
					"usePair user name is:"
							+ ((User) user.first).getName());
			for (Iterator friendIterator = friendList.iterator(); friendIterator.hasNext();) {
				fd = (SnsFriendInfoData) friendIterator.next();
				if (Arrays.equals(((RawData) user.second).data,
						fd.getSNSAccount().data)) {
					IxmeFenLog.i("TTTT",
							"shn1 can find " + fd.getFriend().id);
					if (matchedFriends == null) {
						matchedFriends = new ArrayList();
					}
					hasMatch = true;
					ss = new SnsFriendInfoData(fd);
					ss.setUser((User) user.first);
					matchedFriends.add(ss);
				} else {
					IxmeFenLog.i("TTTT", "shn1 can not find ");
				}
			}
		}
		if (hasMatch) {
			mergeUsers(matchedFriends);
		}
	}

	/**
	 * All three ActivityHost hooks return null; the manager supplies no activity.
	 */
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

	/**
	 * Returns true when an update is already running or a new fetch was queued. Returns false for
	 * a missing or empty token or open id, or when the queue refuses the task. beginUpdate comes
	 * before submission so the isUpdating guard covers the queued task, and endUpdate undoes it on
	 * refusal.
	 */
	public boolean startFriendFetch(SnsPlatform platform, byte accessToken[], byte openId[]) {
		if (isUpdating()) {
			// a fetch is already running
			return true;
		}
		if (accessToken == null || accessToken.length == 0) {
			return false;
		}
		if (openId == null || openId.length == 0) {
			return false;
		}
		FriendListFetchTask task = new FriendListFetchTask(this,platform, accessToken, openId);
		beginUpdate();
		if (AppComponents.getInstance().getRequestManager().submitTask(TaskType.PARALLEL_TASK, "queue_global",
						task)) {
		} else {
			endUpdate();
			return false;
		}
		return true;
	}

	/**
	 * Filters notifications. While a match task is pending, nothing is forwarded. A LocaleTaskApi
	 * is forwarded on failure, or on success only when pendingNotify is set, and either way the
	 * flag is cleared. A ProtocolCallback is forwarded on failure, or on success only for a
	 * FolderListRequest. Any other data is dropped.
	 */
	@Override
	public void notifyAllObservers(Object data) {
		if (taskMatchContact != null) {
		} else if (data instanceof LocaleTaskApi) {
			LocaleTaskApi task = (LocaleTaskApi) data;
			if (task.getResult() != LocaleResult.SUCCESS) {
				super.notifyAllObservers(data);
				pendingNotify = false;
			} else if (task.getResult() == LocaleResult.SUCCESS && pendingNotify) {
				super.notifyAllObservers(data);
				pendingNotify = false;
			}
		} else {
			if (data instanceof ProtocolCallback) {
				ProtocolCallback cb = (ProtocolCallback) data;
				if (cb.getResultState() != ResultState.SUCCESS) {
					super.notifyAllObservers(data);
				} else if (cb.getRequest() instanceof FolderListRequest) {
					super.notifyAllObservers(data);
				}
			}
		}
	}

	/**
	 * Observer callback for the match task. A successful ProtocolCallback from a ContactMatchTask
	 * applies the stored pairs, and a wrong type only prints a trace. Either way the task
	 * reference is cleared, the update ends, and the data reaches observers through the
	 * superclass, bypassing the filter above.
	 */
	@Override
	public boolean onNotify(UpdatableObservable observable, Object data) {
		IxmeFenLog.d("onNotify contacts info data observe");
		try {
			ContactMatchTask task = (ContactMatchTask) observable;
			ProtocolCallback cb = (ProtocolCallback) data;
			if (cb.getResultState() == ResultState.SUCCESS) {
				applyContactMatches(task.getContacts());
			}
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
		taskMatchContact = null;
		endUpdate();
		super.notifyAllObservers(data);
		return false;
	}

	/**
	 * Null when friendList is null; otherwise the platform's friend list as resolved by
	 * getCachedFriends.
	 */
	public ArrayList getFriendList(SnsPlatform platform) {
		if (friendList == null) {
			return null;
		} else {
			return getCachedFriends(platform, false);
		}
	}

	/**
	 * Null when there are no matches; otherwise the platform's matched list as resolved by
	 * getCachedFriends.
	 */
	public ArrayList getMatchedFriends(SnsPlatform platform) {
		if (matchedFriends == null || matchedFriends.isEmpty()) {
			return null;
		} else {
			return getCachedFriends(platform, true);
		}
	}

	public void clearFriendCache(SnsPlatform platform) {
		AppComponents.getInstance().getSnsContactLists().clearSns(platform);
	}

	/**
	 * One RawData per friendList entry holding that friend's id bytes, rebuilt by
	 * setFriendListAndMatch; applyContactMatches does nothing while it is null or empty.
	 */
	private RawData[] snsAccounts = null;

}

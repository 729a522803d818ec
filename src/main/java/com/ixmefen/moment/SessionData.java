/*
 * Keeps one user's pending push messages in memory and in the file cache, under a key built from
 * "push_messages" and the user id. Saved messages are loaded at construction, and fetched events
 * come in through onMessagesReceived. When an item names a user who is uncached or unnamed, the
 * items wait in an observed PushMessageBatch until onNotify. While that batch is outstanding,
 * endUpdate and notifyAllObservers are held back.
 */
package com.ixmefen.moment;

import android.text.TextUtils;

import com.ixmefen.api.TaskType;
import com.ixmefen.app.AMapActivity;
import com.ixmefen.app.Activity;
import com.ixmefen.app.MapActivity;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.app2.CacheType;
import com.ixmefen.app2.FileCache;
import com.ixmefen.app2.PreferenceKeys;
import com.ixmefen.data.UserCache;
import com.ixmefen.h.request.GetAlbumListRequest;
import com.ixmefen.net.response.EventKind;
import com.ixmefen.net.response.FeedEvent;
import com.ixmefen.protocol.ProtocolCallback;
import com.ixmefen.protocol.ResultState;
import com.xd.jiaoyin.UriSchemeActivity;

import java.util.ArrayList;

import junit.framework.Assert;

/*
 * 通知中心管理类. 
 * 负责管理从服务器收到的推送消息及同步
 */
public class SessionData extends UpdatableObservable implements ActivityHost {
    /*
     * 拉取到的push消息
     */
    private ArrayList pendingMessages;
    /*
     * 下载批次
     */
    private PushMessageBatch pendingBatch = null;
    private User user;

    public SessionData(User user) {
	Assert.assertNotNull(user);
	this.user = user;
	// Loading may start a user batch and begin an update, so an update can already be in progress
	// right after construction.
	loadPendingMessages();
    }

    private void delete() {
	String key = PreferenceKeys.concatKey("push_messages",
		user.getUserId());
	FileCache.deleteFromData(CacheType.OBJECT, key);
    }

    @SuppressWarnings("unchecked")
    private void loadPendingMessages() {
	String key = PreferenceKeys.concatKey("push_messages",
		user.getUserId());
	try {
	    // A stored object that is not an ArrayList, or an element that is not a UserBasedItem,
	    // raises ClassCastException; it is printed and pendingMessages stays unset.
	    ArrayList messageList = (ArrayList) FileCache.loadFromData(
		    CacheType.OBJECT, key);
	    if (messageList == null || messageList.isEmpty()) {
		return;
	    }
	    UserCache cache = AppComponents.getInstance().getUserCache();
	    ArrayList pendingList = new ArrayList();
	    for (UserBasedItem item : (ArrayList<UserBasedItem>) messageList) {
		// A uid of 0 means no user. Otherwise the same User instance is set on the item and, when
		// unknown or unnamed, queued, with no check for duplicates.
		if (0 != item.getUid()) {
		    User user = cache.getUser(Long.valueOf(item.getUid()));
		    if (user == null) {
			user = new User(item.getUid());
			pendingList.add(user);
		    } else if (TextUtils.isEmpty(user.getName())) {
			pendingList.add(user);
		    }
		    item.setUser(user);
		}
		// Comment items also resolve their moment owner the same way.
		if (item instanceof MomentCommentItem) {
		    MomentCommentItem momentCommentItem = (MomentCommentItem) item;
		    if (0 != momentCommentItem.getMomentOwnerUserID()) {
			User user = cache.getUser(Long
				.valueOf(momentCommentItem
					.getMomentOwnerUserID()));
			if (user == null) {
			    user = new User(momentCommentItem
				    .getMomentOwnerUserID());
			    pendingList.add(user);
			} else if (TextUtils.isEmpty(user.getName())) {
			    pendingList.add(user);
			}
			momentCommentItem.setMomentOwner(user);
		    }
		}
	    }
	    if (!pendingList.isEmpty()) {
		// Detaching the older batch keeps its completion from reaching onNotify.
		if (pendingBatch != null) {
		    pendingBatch.removeObserver(this);
		}
		pendingBatch = new PushMessageBatch(messageList);
		pendingBatch.addObserver(this);
		User[] flaggedUsers = new User[pendingList.size()];
		for (int i = 0; i < pendingList.size(); i++) {
		    flaggedUsers[i] = (User) pendingList.get(i);
		}
		// No fetch started this update, so it is begun here and ended by onNotify.
		beginUpdate();
		pendingBatch.updateFlaggedUsers(flaggedUsers);
	    } else {
		mergePending(messageList);
	    }
	} catch (ClassCastException e) {
	    e.printStackTrace();
	}
    }

    /**
     * Newer items stay first: pending [A, B] plus list [C] becomes [C, A, B]. The passed list
     * itself becomes the stored list and is saved.
     */
    private void mergePending(ArrayList list) {
	if (pendingMessages != null) {
	    list.addAll(pendingMessages);
	}
	pendingMessages = list;
	save();
    }

    private void save() {
	String key = PreferenceKeys.concatKey("push_messages",
		user.getUserId());
	FileCache.saveObjectToData(CacheType.OBJECT, key, pendingMessages);
    }

    // 收到push消息
    protected void onMessagesReceived(FeedEvent[] events) {
	// Null or empty events neither change nor save the pending list.
	if (events != null && events.length > 0) {
	    ArrayList pushItems = new ArrayList();
	    UserCache userCache = AppComponents.getInstance()
		    .getUserCache();
	    ArrayList pendingUsers = new ArrayList(); // 此列表是需要向服务器请求用户资料的用户
						      // id
	    for (int i = 0; i < events.length; i++) {
		FeedEvent event = events[i];
		// Because of short-circuit evaluation, toggleRecentId runs only for other event kinds, and
		// its result decides whether the event is kept.
		if (event.eventType != EventKind.CREATE_MOMENT
			&& event.eventType != EventKind.FRIEND_REQUEST
			&& event.eventType != EventKind.FRIEND_WITH
			&& UriSchemeActivity.toggleRecentId(event.id)) {
		    // 获取各种uid
		    if (0 != event.primaryId) {
			User user = userCache.getUser(Long
				.valueOf(event.primaryId));
			if (user == null) {
			    pendingUsers.add(new User(event.primaryId));
			} else if (TextUtils.isEmpty(user.getName())) {
			    pendingUsers.add(user);
			}
		    }
		    if (0 != event.tertiaryId) {
			User user = userCache.getUser(Long
				.valueOf(event.tertiaryId));
			if (user == null) {
			    pendingUsers.add(new User(event.tertiaryId));
			} else if (TextUtils.isEmpty(user.getName())) {
			    pendingUsers.add(user);
			}
		    }
		    // An item is built for each kept event, even when its users still need loading.
		    pushItems.add(event.eventType.createItem(event));
		}
	    }

	    // 有未获取用户信息，请求用户信息
	    if (!pendingUsers.isEmpty()) {
		// No beginUpdate here: while pendingBatch is set, endUpdate is held back, so an update
		// begun by startFetch stays open until onNotify.
		if (pendingBatch != null) {
		    pendingBatch.removeObserver(this);
		}
		pendingBatch = new PushMessageBatch(pushItems);
		pendingBatch.addObserver(this);
		User[] flaggedUsers = new User[pendingUsers.size()];
		for (int i = 0; i < pendingUsers.size(); i++) {
		    flaggedUsers[i] = (User) pendingUsers.get(i);
		}
		pendingBatch.updateFlaggedUsers(flaggedUsers);
	    } else {
		// When every user is known, the items merge at once; if all events were filtered out, an
		// empty list merges and the list is saved again.
		mergePending(pushItems);
	    }
	}
    }

    @Override
    public AMapActivity attachAMapActivity() {
	// nothing to do.
	return null;
    }

    @Override
    public Activity attachActivity() {
	// nothing to do.
	return null;
    }

    @Override
    public MapActivity attachMapActivity() {
	return null;
    }

    /*
     * 拉取push消息 
     */
    public boolean startFetch() {
	// A running fetch or batch makes this return true without another request.
	if (isUpdating()) {
	    return true;
	}
	AppComponents components = AppComponents.getInstance();
	UserSession session = components.getUserCache().getActiveUser();
	if (session == null) {
	    return false;
	}
	GetAlbumListRequest request = new GetAlbumListRequest(session);
	PushFetchTask fetchTask = new PushFetchTask(this, request);
	// If submit fails while a batch is pending, the override holds back this rollback endUpdate.
	beginUpdate();
	boolean started = components.getRequestManager().submitTask(
		TaskType.PARALLEL_TASK, "queue_global",
		fetchTask);
	if (!started) {
	    endUpdate();
	    return false;
	}
	return true;
    }

    /**
     * Returns the live list, which is null before any merge or after clearing.
     */
    public ArrayList getPendingMessages() {
	return this.pendingMessages;
    }

    /**
     * Clearing in place empties any list a caller already holds; the saved copy is deleted even
     * when nothing is in memory.
     */
    public void clearPendingMessages() {
	if (pendingMessages != null) {
	    pendingMessages.clear();
	    pendingMessages = null;
	}
	delete();
    }

    @Override
    public void endUpdate() {
	if (pendingBatch == null) {
	    super.endUpdate();
	}
    }

    @Override
    public void notifyAllObservers(Object arg) {
	if (pendingBatch == null) {
	    super.notifyAllObservers(arg);
	}
    }

    @Override
    public boolean onNotify(UpdatableObservable observable, Object data) {
	try {
	    PushMessageBatch cb = (PushMessageBatch) observable;
	    ProtocolCallback callback = (ProtocolCallback) data;
	    if (callback.getResultState() == ResultState.SUCCESS) {
		mergePending(cb.getMessages());
	    }
	} catch (ClassCastException e) {
	    e.printStackTrace();
	}
	pendingBatch = null;
	endUpdate();
	notifyAllObservers(data);
	return false;
    }

}

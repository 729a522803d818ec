/*
 * Turns a set of user ids into the displayed user list, loading missing profiles first. loadUsers
 * resolves the ids through the user cache: if every user is complete the list is replaced at once,
 * otherwise a UserLoadTask is started for the incomplete users and this loader observes it. While
 * that task is pending, endUpdate and notifyAllObservers are suppressed. onNotify clears
 * pendingLoad, installs the task's list on success, then ends the update and notifies. Subclasses
 * filter users through acceptUser and may override replaceUsers and resetUsers.
 */
package com.ixmefen.moment;

import android.text.TextUtils;

import com.ixmefen.app.AMapActivity;
import com.ixmefen.app.Activity;
import com.ixmefen.app.MapActivity;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.data.UserCache;
import com.ixmefen.protocol.ProtocolCallback;
import com.ixmefen.protocol.ResultState;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 用户资料加载器
 */
public class UserListLoader extends UpdatableObservable implements ActivityHost {
	
	/** 执行中的更新任务 */
	private UserLoadTask pendingLoad = null;
	
	/** 当前所显示的用户列表 */
	protected ArrayList users = null;
	
	/**
	 * 开始异步加载用户列表
	 * @param keys	用户ID索引
	 */
	public void loadUsers(long[] keys) {
		// Null or empty ids reset the list to a new empty list rather than keeping the old one.
		if (keys != null && keys.length > 0) {
			ArrayList targets = new ArrayList();
			UserCache sessions = AppComponents.getInstance().getUserCache();
			ArrayList<User> idles = new ArrayList<User>();
			
			// 检查缓存，获得用户信息
			for (int i = 0; i < keys.length; i++) {
				User user = sessions.getUser(Long.valueOf(keys[i]));
				
				// Id order is kept, and a cached user already in targets is skipped; for an id
				// absent from the cache the check passes and a placeholder User is created below.
				if (!targets.contains(user)) {
					if (user == null) {
						// 创建空的资料
						user = new User(keys[i]);
						
						// 待加载用户
						idles.add(user);
					}
					else if (TextUtils.isEmpty(user.getName()) || user.getRelationship() == RelationType.UNKNOWN) {
						// 待加载的用户
						idles.add(user);
					}
					targets.add(user);
				}
			}
			
			// Example: for ids {1,2}, where user 1 is cached with a name and a known relationship
			// and user 2 is not cached, targets holds both users and idles holds only user 2, so a
			// load task is started.
			if (!idles.isEmpty()) {
				// An older task is detached first so that its completion is no longer reported to
				// this loader; only the latest request installs a list.
				if (pendingLoad != null) {
					pendingLoad.removeObserver(this);
				}
				
				// 替换更新中的任务
				pendingLoad = new UserLoadTask(targets);
				pendingLoad.addObserver(this);
				
				// 加载用户详细资料
				User[] accounts = new User[idles.size()];
				for (int i = 0; i < idles.size(); i++) {
					accounts[i] = idles.get(i);
				}
				
				// The task holds the full targets list, but only the incomplete users are passed
				// to be fetched; onNotify later installs task.getUsers(), which is that targets
				// list.
				pendingLoad.updateFlaggedUsers(accounts);
			}
			else {
				// Dropping an older task here also lets endUpdate and notifyAllObservers take
				// effect again.
				if (pendingLoad != null) {
					pendingLoad.removeObserver(this);
					pendingLoad = null;
				}
				
				// 全部信息已就绪，直接刷新用户列表
				replaceUsers(targets);
			}
		}
		else {
			resetUsers();
		}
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

	/**
	 * 清空用户列表
	 */
	public void clearUsers() {
		// The list is emptied in place before the reference is dropped, so callers still holding
		// the list from getUsers see it empty.
		if (users != null) {
			users.clear();
			users = null;
		}
	}
	
	/**
	 * 是否接受特定用户
	 * @param user	用户
	 * @return		是否接受
	 */
	protected boolean acceptUser(User user) {
		return true;
	}
	
	/**
	 * 生成空的用户列表
	 */
	protected void resetUsers() {
		users = new ArrayList();
	}
	
	/**
	 * 取得用户列表
	 * @return	用户列表
	 */
	public ArrayList getUsers() {
		return users;
	}
	
	@Override
	public void endUpdate() {
		// endUpdate is held back while a profile load is pending; onNotify calls it again after
		// clearing pendingLoad.
		if (pendingLoad == null) {
			super.endUpdate();
		}
	}
	
	/**
	 * 将用户加到列表头部（已存在则忽略）
	 * @param user	用户
	 */
	public void addUser(User user) {
		if (user != null) {
			if (users == null) {
				users = new ArrayList();
			}
			else {
				// The duplicate check uses equals; a new list is created on the first add, and the
				// user is inserted at the front.
				if (users.contains(user))
					return;
			}
			
			users.add(0, user);
		}
	}
	
	/**
	 * 从用户列表中去除特定用户
	 * @param user	用户
	 */
	public void removeUsers(User[] user) {
		if (user != null && users != null) {
			for (int i = 0; i < user.length; i++) {
				users.remove(user[i]);
			}
		}
	}
	
	/**
	 * 更新不同来源的不同用户列表
	 * @param users	用户列表
	 */
	protected void replaceUsers(ArrayList users) {
		// Rejected users are removed from the passed list itself, and that same list then becomes
		// users; a null argument sets users to null.
		if (users != null) {
			Iterator iterator = users.iterator();
			
			while (iterator.hasNext()) {
				if (!acceptUser((User)iterator.next())) {
					iterator.remove();
				}
			}
		}
		
		this.users = users;
	}
	
	@Override
	public void notifyAllObservers(Object result) {
		// 当前没有挂起的用户资料加载任务
		if (pendingLoad == null) {
			super.notifyAllObservers(result);
		}
	}
	
	@Override
	public boolean onNotify(UpdatableObservable watching, Object key) {
		try {
			// The casts fail for any other observable or key type; the failure is logged and the
			// loader still finishes below.
			UserLoadTask task = (UserLoadTask)watching;
			ProtocolCallback listener = (ProtocolCallback)key;
			
			// 更新用户列表
			if (listener.getResultState() == ResultState.SUCCESS) {
				replaceUsers(task.getUsers());
			}
		}
		catch(ClassCastException e) {
			e.printStackTrace();
		}
		
		// 通知更新结束
		pendingLoad = null;
		// pendingLoad is cleared before endUpdate and notifyAllObservers; otherwise both overrides
		// would drop these calls.
		endUpdate();
		notifyAllObservers(key);
		
		return false;
	}
}

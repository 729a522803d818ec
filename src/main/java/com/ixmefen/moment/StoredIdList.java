/*
 * Base loader for a user list whose ids persist in the object file cache under the subclass's key
 * plus the owner's user id. The constructor reads the stored ids and loads those users. Replacing
 * the users saves the new ids, and clearing them deletes the stored file, so the cache follows the
 * live list. getStorageKey is called from this constructor, before subclass fields are
 * initialized, so it must not rely on them.
 */
package com.ixmefen.moment;

import com.ixmefen.app2.CacheType;
import com.ixmefen.app2.FileCache;
import com.ixmefen.app2.PreferenceKeys;

import java.util.ArrayList;

import junit.framework.Assert;

public abstract class StoredIdList
	extends UserListLoader {
	private User user;

	public StoredIdList(User user) {
		Assert.assertNotNull(user);
		this.user = user;
		this.loadStoredIds();
	}

	protected void delete() {
		FileCache.deleteFromData(CacheType.OBJECT, PreferenceKeys.concatKey(getStorageKey(), user.getUserId()));
	}

	protected void loadStoredIds() {
		try {
			ArrayList userIds = (ArrayList)FileCache.loadFromData(CacheType.OBJECT, PreferenceKeys.concatKey(getStorageKey(), this.user.getUserId()));
			// A missing or empty stored list loads nothing.
			if((userIds != null) && !userIds.isEmpty()) {
				this.beginUpdate();
				long[] ids = new long[userIds.size()];
				for(int i = 0; i < ids.length; i++)
				ids[i] = ((Long)userIds.get(i)).longValue();
				loadUsers(ids);
				this.endUpdate();
			}
		}catch(ClassCastException e) {
			e.printStackTrace();
		}
	}

	protected abstract String getStorageKey();

	public void clearUsers() {
		super.clearUsers();
		// The in-memory list is cleared before the stored file is removed.
		this.delete();
	}

	protected void replaceUsers(ArrayList users) {
		// The base class replaces the list first so that save writes the new users.
		super.replaceUsers(users);
		this.save();
	}

	protected void save() {
		// An empty list writes nothing, so the previously stored ids stay until delete runs.
		if((this.user != null) && !this.users.isEmpty()) {
			ArrayList userIds = new ArrayList(this.users.size());
			for(User u : (ArrayList<User>)this.users)
				userIds.add(Long.valueOf(u.getUserId()));
			FileCache.saveObjectToData(CacheType.OBJECT, PreferenceKeys.concatKey(getStorageKey(), this.user.getUserId()), userIds);
		}
	}
}

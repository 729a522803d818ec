/*
 * Caches users softly by id and tracks the active session. On a cache miss getUser falls back to
 * the user database, caches the user it finds, and queues that user in a PendingSaveTask posted
 * once to the app handler, so several lookups share one batch. setActiveUser logs out a replaced
 * session of another user, resets every cached user still in memory, marks the new user as SELF
 * and passes the session to the request manager.
 */
package com.ixmefen.data;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.moment.DefaultUserTask;
import com.ixmefen.moment.RelationType;
import com.ixmefen.moment.User;
import com.ixmefen.moment.UserSession;
import com.ixmefen.utility.IxmeFenLog;

import java.lang.ref.SoftReference;
import java.util.Collection;
import java.util.Iterator;

public class UserCache extends SoftCache
{

	private DefaultUserTask userState;

	private UserSession activeUser;
	/**
	 * The pending batch, or null; PendingSaveTask clears it when run, and getUser posts a new one
	 * whenever it is null.
	 */
	PendingSaveTask saveTask;

	public UserCache()
	{
		super();
	}

	public void setActiveUser(final UserSession session)
	{
		// Passing the same session object changes nothing.
		if(session == activeUser)
		{
			return;
		}
		else
		{
			UserSession old = activeUser;
			activeUser = null;
			if(old != null)
			{
				// The old session is logged out when the new one is null or has a different user
				// id; a new session for the same id leaves the old one logged in.
				if(session == null || old.getUser().getUserId() != session.getUser().getUserId())
				{
					old.logout();
				}
			}
			activeUser = session;
			
			if(activeUser != null)
			{
				Collection vals = this.getMap().values();
				Iterator it = vals.iterator();
				while (it.hasNext())
				{
					SoftReference ref = (SoftReference) it.next();
					User u = (User) ref.get();
					if(u != null)
					{
						u.reset();
					}
				}
				activeUser.getUser().setRelationship(RelationType.SELF);
			}else{
				IxmeFenLog.i("test", "set active user null");
			}

			// Runs for a null session too, so the request manager is also told when no user is
			// active.
			AppComponents.getInstance().getRequestManager().setAccount(activeUser);
		}
	}

	public void setUserState(DefaultUserTask state)
	{
		this.userState = state;
	}

	/**
	 * The key must be a Long; any other key type throws ClassCastException.
	 */
	@Override
	public Object get(Object key)
	{
		return getUser((Long) key);
	}

	public User getUser(Long id)
	{
		User user = (User) super.get(id);
		if(user == null)
		{
			// On a miss, or when the soft value was cleared, the user is loaded from the database
			// and queued for the batch.
			user = AppComponents.getInstance().getUserDatabase().findUser(id);
			if(user != null)
			{
				this.put(Long.valueOf(user.getUserId()), user);
				if(saveTask == null)
				{
					saveTask = new PendingSaveTask(this);
					AppComponents.getInstance().getHandler().post(saveTask);
				}
				saveTask.add(user);
			}
		}
		return user;
	}

	public DefaultUserTask getUserState()
	{
		return userState;
	}

	public UserSession getActiveUser()
	{
		return activeUser;
	}

	public void putUser(final User user)
	{
		this.put(Long.valueOf(user.getUserId()), user);
	}

	public void removeUser(final User user)
	{
		this.remove(Long.valueOf(user.getUserId()));
	}

}

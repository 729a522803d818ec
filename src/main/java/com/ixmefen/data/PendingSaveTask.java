/*
 * Collects users, skipping any already present by equals, and when run hands them all in one batch
 * to MomentUpdateBatch.updateFlaggedUsers.
 */
package com.ixmefen.data;

import com.ixmefen.moment.MomentUpdateBatch;
import com.ixmefen.moment.User;

import java.util.ArrayList;

public class PendingSaveTask implements Runnable
{
	private ArrayList pending;
	final UserCache owner;
	public PendingSaveTask(final UserCache owner)
	{
		super();
		this.owner = owner;
	}
	public void add(final User user)
	{
		if(pending ==  null)
		{
			pending = new ArrayList();
		}
		if(!pending.contains(user))
		{
			pending.add(user);
		}
	}
	public void run()
	{
		// Clearing the owner's reference first makes UserCache.getUser start a new task for users
		// it loads after this run begins.
		owner.saveTask = null;
		if(pending != null && !pending.isEmpty())
		{
			MomentUpdateBatch mub = new MomentUpdateBatch();
			User[] users = new User[pending.size()];
			users = (User[]) pending.toArray(users);
			mub.updateFlaggedUsers(users);
		}
	}
}

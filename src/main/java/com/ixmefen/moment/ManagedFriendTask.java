/*
 * Base for friend tasks, keeping their SnsFriendManager and a status starting at NONE.
 */
package com.ixmefen.moment;

public abstract class ManagedFriendTask extends ProgressTaskListener {

	final SnsFriendManager	friendManager;

	public FetchStatus status = FetchStatus.NONE;

	
	public ManagedFriendTask(SnsFriendManager mgr) {
		super(mgr);
		this.friendManager = mgr;
	}
}

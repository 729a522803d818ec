/*
 * Runnable posted by UpdateRequest.onPending to run its onPendingAtUIThread hook.
 */
package com.ixmefen.moment;

class PendingNotifier implements Runnable
{
	PendingNotifier(final UpdateRequest owner_)
	{
		owner = owner_;
	}
	
	@Override
	public void run()
	{
		owner.onPendingAtUIThread();
	}
	
	final UpdateRequest owner;
}

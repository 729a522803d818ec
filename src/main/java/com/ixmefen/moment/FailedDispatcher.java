/*
 * Runnable posted by UpdateRequest.doOnFailed to run its doOnFailedAtUIThread hook.
 */
package com.ixmefen.moment;

class FailedDispatcher implements Runnable
{
	FailedDispatcher(final UpdateRequest owner_)
	{
		owner = owner_;
	}
	
	@Override
	public void run()
	{
		owner.doOnFailedAtUIThread();
	}
	
	final UpdateRequest owner;
}

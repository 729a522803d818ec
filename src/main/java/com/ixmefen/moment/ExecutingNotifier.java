/*
 * Runnable posted by UpdateRequest.onExecuting to run its onExecutingAtUIThread hook.
 */
package com.ixmefen.moment;

class ExecutingNotifier implements Runnable
{
	ExecutingNotifier(final UpdateRequest owner_)
	{
		owner = owner_;
	}
	
	@Override
	public void run()
	{
		owner.onExecutingAtUIThread();
	}
	
	final UpdateRequest owner;
}

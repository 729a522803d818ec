/*
 * Runnable posted by UpdateRequest.onInterrupted to run the request's onInterruptedAtUIThread hook
 * on the handler.
 */
package com.ixmefen.moment;

class InterruptedNotifier implements Runnable 
{
	InterruptedNotifier(final UpdateRequest owner_)
	{
		owner = owner_;
	}
	
	final UpdateRequest owner;
	
	@Override
	public void run()
	{
		owner.onInterruptedAtUIThread();
	}
}

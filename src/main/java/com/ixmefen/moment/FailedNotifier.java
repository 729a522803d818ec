package com.ixmefen.moment;

/**
 * Posted runnable that runs the owner's failure hook on the handler thread.
 */
class FailedNotifier implements Runnable
{
	FailedNotifier(final BackgroundTask owner_)
	{
		owner = owner_;
	}
	
	@Override
	public void run()
	{
		owner.doOnFailedAtUIThread();
	}
	
	final BackgroundTask owner;
}

/*
 * Runnable that, when run, calls doOnFailedAtUIThread on the ProgressTaskListener it was built
 * with.
 */
package com.ixmefen.moment;

class FailedNotifier implements Runnable
{
	FailedNotifier(final ProgressTaskListener owner_)
	{
		owner = owner_;
	}
	
	@Override
	public void run()
	{
		owner.doOnFailedAtUIThread();
	}
	
	final ProgressTaskListener owner;
}

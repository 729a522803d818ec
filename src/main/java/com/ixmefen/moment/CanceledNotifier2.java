package com.ixmefen.moment;

/**
 * Posted by onCanceled; runs the cancel hook on the handler thread.
 */
class CanceledNotifier2 implements Runnable
{
	CanceledNotifier2(final UpdateRequest owner_)
	{
		owner = owner_;
	}
	
	@Override
	public void run()
	{
		owner.onCanceledAtUIThread();
	}
	
	final UpdateRequest owner;
}

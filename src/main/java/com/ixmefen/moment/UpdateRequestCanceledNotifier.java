/*
 * Runnable posted by UpdateRequest.onCanceled to run onCanceledAtUIThread, ending the observable's
 * update.
 */
package com.ixmefen.moment;

class UpdateRequestCanceledNotifier implements Runnable
{
	UpdateRequestCanceledNotifier(final UpdateRequest owner_)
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

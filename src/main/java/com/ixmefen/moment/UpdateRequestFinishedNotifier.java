/*
 * Runnable posted by UpdateRequest.onFinished to run onFinishedAtUIThread, ending the observable's
 * update.
 */
package com.ixmefen.moment;

class UpdateRequestFinishedNotifier implements Runnable
{
	UpdateRequestFinishedNotifier(final UpdateRequest owner_)
	{
		owner = owner_;
	}
	
	@Override
	public void run()
	{
		owner.onFinishedAtUIThread();
	}
	
	final UpdateRequest owner;
}

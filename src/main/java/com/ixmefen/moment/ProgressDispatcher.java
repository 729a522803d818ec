/*
 * Runs the progress hook on the handler and stores its answer as the request's continue flag.
 */
package com.ixmefen.moment;

class ProgressDispatcher implements Runnable
{
	ProgressDispatcher(final UpdateRequest owner_, final float progress_)
	{
		owner = owner_;
		progress = progress_;
	}
	
	@Override
	public void run()
	{
		owner.setContinue(owner.doOnProgressAtUIThread(progress));
	}
	
	final UpdateRequest owner;
	final float progress;
}

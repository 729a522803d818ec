package com.ixmefen.moment;

/**
 * Posted runnable; the owner's UI-thread progress result becomes its continue flag.
 */
class ProgressUpdater implements Runnable
{
	ProgressUpdater(final BackgroundTask owner_, final float progress_)
	{
		owner = owner_;
		progress = progress_;
	}
	
	@Override
	public void run()
	{
		owner.setContinue(owner.doOnProgressAtUIThread(progress));
	}
	
	final BackgroundTask owner;
	final float progress;
}

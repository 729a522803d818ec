/*
 * Runs a ProgressTaskListener's progress hook and stores its boolean answer through that
 * listener's setContinue.
 */
package com.ixmefen.moment;

class ProgressUpdater implements Runnable
{
	ProgressUpdater(final ProgressTaskListener owner_, final float progress_)
	{
		owner = owner_;
		progress = progress_;
	}
	
	@Override
	public void run()
	{
		owner.setContinue(owner.doOnProgressAtUIThread(progress));
	}
	
	final ProgressTaskListener owner;
	final float progress;
}

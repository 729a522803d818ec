/*
 * Runnable that hands a stored result to a ProgressTaskListener's doOnResultAtUIThread when run.
 */
package com.ixmefen.moment;

class ResultNotifier implements Runnable
{
	ResultNotifier(final ProgressTaskListener owner_, final Object result_)
	{
		owner = owner_;
		result = result_;
	}
	
	@Override
	public void run()
	{
		owner.doOnResultAtUIThread(result);
	}
	
	final ProgressTaskListener owner;
	final Object result;
}

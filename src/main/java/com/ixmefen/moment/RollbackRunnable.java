/*
 * Deferred rollback posted by MomentPushTask after a protocol error: it reverts the task's user
 * changes, then removes the moment from all of the session store's collections.
 */
package com.ixmefen.moment;

class RollbackRunnable
	implements Runnable
{
	final MomentPushTask task;
	
	RollbackRunnable(MomentPushTask task) {
		this.task = task;
	}

	public void run()
	{
		task.rollback();
		task.store.removeObjectFromAll(this.task.moment);
	}
}

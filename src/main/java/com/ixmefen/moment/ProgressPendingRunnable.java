/*
 * Runnable that calls a ProgressTaskListener's onPendingAtUIThread when the handler runs it.
 */
package com.ixmefen.moment;

class ProgressPendingRunnable implements Runnable {

	final ProgressTaskListener task;

	ProgressPendingRunnable(ProgressTaskListener task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.onPendingAtUIThread();
	}
}

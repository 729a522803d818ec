/*
 * Runnable that calls a ProgressTaskListener's onInterruptedAtUIThread when the handler runs it.
 */
package com.ixmefen.moment;

class ProgressInterruptedRunnable implements Runnable {

	final ProgressTaskListener task;

	ProgressInterruptedRunnable(ProgressTaskListener task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.onInterruptedAtUIThread();
	}
}

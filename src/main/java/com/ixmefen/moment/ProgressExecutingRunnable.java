/*
 * Runnable that calls a ProgressTaskListener's onExecutingAtUIThread when the handler runs it.
 */
package com.ixmefen.moment;

class ProgressExecutingRunnable implements Runnable {

	final ProgressTaskListener task;

	ProgressExecutingRunnable(ProgressTaskListener task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.onExecutingAtUIThread();
	}
}

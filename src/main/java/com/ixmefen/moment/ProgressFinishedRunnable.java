/*
 * Runnable that calls a ProgressTaskListener's onFinishedAtUIThread when the handler runs it.
 */
package com.ixmefen.moment;

class ProgressFinishedRunnable implements Runnable {

	final ProgressTaskListener task;

	ProgressFinishedRunnable(ProgressTaskListener task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.onFinishedAtUIThread();
	}
}

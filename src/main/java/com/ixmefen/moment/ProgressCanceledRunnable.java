/*
 * Runnable that calls a ProgressTaskListener's onCanceledAtUIThread when the handler runs it.
 */
package com.ixmefen.moment;

class ProgressCanceledRunnable implements Runnable {

	final ProgressTaskListener task;

	ProgressCanceledRunnable(ProgressTaskListener task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.onCanceledAtUIThread();
	}
}

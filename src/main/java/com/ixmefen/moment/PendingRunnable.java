/*
 * Runnable that calls the task's onPendingAtUIThread when the handler runs it.
 */
package com.ixmefen.moment;

class PendingRunnable implements Runnable {

	final ObserverTaskAdapter task;

	PendingRunnable(ObserverTaskAdapter task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.onPendingAtUIThread();
	}
}

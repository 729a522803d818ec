/*
 * Runnable that calls the task's onFinishedAtUIThread when the handler runs it.
 */
package com.ixmefen.moment;

class FinishedRunnable implements Runnable {

	final ObserverTaskAdapter task;

	FinishedRunnable(ObserverTaskAdapter task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.onFinishedAtUIThread();
	}
}

/*
 * Runnable that calls the task's onExecutingAtUIThread when the handler runs it.
 */
package com.ixmefen.moment;

class ExecutingRunnable implements Runnable {

	final ObserverTaskAdapter task;

	ExecutingRunnable(ObserverTaskAdapter task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.onExecutingAtUIThread();
	}
}

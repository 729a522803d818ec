/*
 * Runnable that calls the task's onInterruptedAtUIThread when the handler runs it.
 */
package com.ixmefen.moment;

class InterruptedRunnable implements Runnable {

	final ObserverTaskAdapter task;

	InterruptedRunnable(ObserverTaskAdapter task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.onInterruptedAtUIThread();
	}
}

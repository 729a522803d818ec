/*
 * Runnable that calls an ObserverTaskListener's onInterruptedAtUIThread when the handler runs it.
 */
package com.ixmefen.moment;

class ListenerInterruptedRunnable implements Runnable {

	final ObserverTaskListener task;

	ListenerInterruptedRunnable(ObserverTaskListener task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.onInterruptedAtUIThread();
	}
}

/*
 * Runnable that calls an ObserverTaskListener's onPendingAtUIThread when the handler runs it.
 */
package com.ixmefen.moment;

class ListenerPendingRunnable implements Runnable {

	final ObserverTaskListener task;

	ListenerPendingRunnable(ObserverTaskListener task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.onPendingAtUIThread();
	}
}

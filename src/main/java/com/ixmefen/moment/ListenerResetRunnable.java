/*
 * Runnable that calls an ObserverTaskListener's onReset when the handler runs it.
 */
package com.ixmefen.moment;

class ListenerResetRunnable implements Runnable {

	final ObserverTaskListener task;

	ListenerResetRunnable(ObserverTaskListener task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.onReset();
	}
}

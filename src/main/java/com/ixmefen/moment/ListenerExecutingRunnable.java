/*
 * Runnable that calls an ObserverTaskListener's onExecutingAtUIThread when the handler runs it.
 */
package com.ixmefen.moment;

class ListenerExecutingRunnable implements Runnable {

	final ObserverTaskListener task;

	ListenerExecutingRunnable(ObserverTaskListener task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.onExecutingAtUIThread();
	}
}

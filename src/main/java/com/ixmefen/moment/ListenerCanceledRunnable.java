/*
 * Runnable that calls an ObserverTaskListener's onCanceledAtUIThread when the handler runs it.
 */
package com.ixmefen.moment;

class ListenerCanceledRunnable implements Runnable {

	final ObserverTaskListener task;

	ListenerCanceledRunnable(ObserverTaskListener task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.onCanceledAtUIThread();
	}
}

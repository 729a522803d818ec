/*
 * Runnable that calls an ObserverTaskListener's onFinishedAtUIThread when the handler runs it.
 */
package com.ixmefen.moment;

class ListenerFinishedRunnable implements Runnable {

	final ObserverTaskListener task;

	ListenerFinishedRunnable(ObserverTaskListener task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.onFinishedAtUIThread();
	}
}

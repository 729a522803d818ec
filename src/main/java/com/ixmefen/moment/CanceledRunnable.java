/*
 * Runnable that calls the task's onCanceledAtUIThread when the handler runs it.
 */
package com.ixmefen.moment;

class CanceledRunnable implements Runnable {

	final ObserverTaskAdapter task;

	CanceledRunnable(ObserverTaskAdapter task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.onCanceledAtUIThread();
	}
}

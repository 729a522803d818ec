/*
 * Runnable that calls the task's onReset when the handler runs it.
 */
package com.ixmefen.moment;

class ResetRunnable implements Runnable {

	final ObserverTaskAdapter task;

	ResetRunnable(ObserverTaskAdapter task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.onReset();
	}
}

/*
 * Runnable that stores a result state on the task's result field when the handler runs it.
 */
package com.ixmefen.moment;

import com.ixmefen.protocol.ResultState;

class SetDataRunnable implements Runnable {

	final ObserverTaskAdapter task;
	final ResultState result;

	SetDataRunnable(ObserverTaskAdapter task, ResultState result) {
		this.task = task;
		this.result = result;
	}

	@Override
	public void run() {
		task.result = result;
	}
}

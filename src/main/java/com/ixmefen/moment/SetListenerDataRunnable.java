/*
 * Runnable that stores a result state on an ObserverTaskListener's result field when the handler
 * runs it.
 */
package com.ixmefen.moment;

import com.ixmefen.protocol.ResultState;

class SetListenerDataRunnable implements Runnable {

	final ObserverTaskListener task;
	final ResultState result;

	SetListenerDataRunnable(ObserverTaskListener task, ResultState result) {
		this.task = task;
		this.result = result;
	}

	@Override
	public void run() {
		task.result = result;
	}
}

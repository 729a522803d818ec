/*
 * Runnable that holds a response and passes it to the task's onResultAtUIThread when the handler
 * runs it.
 */
package com.ixmefen.moment;

import com.ixmefen.protocol.Response;

class DataRunnable implements Runnable {

	final ObserverTaskAdapter task;
	final Response data;

	DataRunnable(ObserverTaskAdapter task, Response data) {
		this.task = task;
		this.data = data;
	}

	@Override
	public void run() {
		task.onResultAtUIThread(data);
	}
}

/*
 * Runnable that holds a response and passes it to an ObserverTaskListener's onResultAtUIThread
 * when the handler runs it.
 */
package com.ixmefen.moment;

import com.ixmefen.protocol.Response;

class ListenerResultRunnable implements Runnable {

	final ObserverTaskListener task;
	final Response data;

	ListenerResultRunnable(ObserverTaskListener task, Response data) {
		this.task = task;
		this.data = data;
	}

	@Override
	public void run() {
		task.onResultAtUIThread(data);
	}
}

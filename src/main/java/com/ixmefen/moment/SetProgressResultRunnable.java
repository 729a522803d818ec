/*
 * Runnable that stores a LocaleResult on a ProgressTaskListener's result_ field when the handler
 * runs it.
 */
package com.ixmefen.moment;

import com.ixmefen.protocol.LocaleResult;

class SetProgressResultRunnable implements Runnable {

	final ProgressTaskListener task;
	final LocaleResult result;

	SetProgressResultRunnable(ProgressTaskListener task, LocaleResult result) {
		this.task = task;
		this.result = result;
	}

	@Override
	public void run() {
		task.result_ = result;
	}
}

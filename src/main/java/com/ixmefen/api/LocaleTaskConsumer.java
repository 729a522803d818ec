/*
 * Worker for the locale queue: each task's onBackground work runs on this consumer's thread and
 * its result goes to onResult on that same thread. It holds no connection, so onTimeout only logs.
 */
package com.ixmefen.api;

import com.ixmefen.filter.AppConfig;
import com.ixmefen.utility.AsyncConsumer;
import com.ixmefen.utility.AsyncTask;
import com.ixmefen.utility.IxmeFenLog;

import java.util.concurrent.BlockingQueue;

public class LocaleTaskConsumer extends AsyncConsumer 
{
	public static final String LOG_TAG = "locale_task_consumer";

	public LocaleTaskConsumer(BlockingQueue queue) {
		super(queue, 30L, AppConfig.LOCALE_CONSUMER_TIME_UNIT);
	}

	public void executeTask(LocaleTask localeTask) {
		IxmeFenLog.i(LOG_TAG, Thread.currentThread().getId() + "[onConsume]");

		// onResult gets whatever onBackground returns, null included; an exception from
		// onBackground skips onResult.
		localeTask.onResult(localeTask.onBackground());
	}

	@Override
	public void onConsume(AsyncTask asynctask)
			 {
		executeTask((LocaleTask) asynctask);
	}

	@Override
	public void onExit() {
		IxmeFenLog.i(LOG_TAG, Thread.currentThread().getId() + "[onExit]");
		super.onExit();
	}

	@Override
	public void onTimeout() {
		IxmeFenLog.i(LOG_TAG, Thread.currentThread().getId() + "[onTimeout]");
	}
}

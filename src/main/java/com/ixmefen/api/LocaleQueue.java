/*
 * Queue for locale tasks whose consumers are LocaleTaskConsumer instances; TaskManager creates it
 * with a single consumer.
 */
package com.ixmefen.api;

import com.ixmefen.utility.AsyncConsumer;
import com.ixmefen.utility.AsyncQueue;

import java.util.concurrent.BlockingQueue;

class LocaleQueue extends AsyncQueue {
	final TaskManager manager;

	LocaleQueue(TaskManager manager, int consumerCount) {
		super(consumerCount);
		this.manager = manager;
	}

	@Override
	protected AsyncConsumer createConsumer(BlockingQueue queue){
		return new LocaleTaskConsumer(queue);
	}
}

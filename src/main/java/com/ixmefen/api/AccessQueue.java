/*
 * Queue for access tasks whose consumers are AccessTaskConsumer instances, each with its own
 * socket connection; TaskManager creates it with one consumer.
 */
package com.ixmefen.api;

import com.ixmefen.utility.AsyncConsumer;
import com.ixmefen.utility.AsyncQueue;

import java.util.concurrent.BlockingQueue;

class AccessQueue extends AsyncQueue {
	final TaskManager manager;

	AccessQueue(TaskManager manager, int consumerCount) {
		super(consumerCount);
		this.manager = manager;
	}

	@Override
	protected AsyncConsumer createConsumer(BlockingQueue queue){
		return new AccessTaskConsumer(queue);
	}
}

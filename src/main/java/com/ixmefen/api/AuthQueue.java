/*
 * Queue for auth tasks whose consumers are AuthTaskConsumer instances; TaskManager creates it with
 * a single consumer.
 */
package com.ixmefen.api;

import com.ixmefen.utility.AsyncConsumer;
import com.ixmefen.utility.AsyncQueue;

import java.util.concurrent.BlockingQueue;

class AuthQueue extends AsyncQueue {
	final TaskManager manager;

	AuthQueue(TaskManager manager, int consumerCount) {
		super(consumerCount);
		this.manager = manager;
	}

	@Override
	protected AsyncConsumer createConsumer(BlockingQueue queue){
		return new AuthTaskConsumer(queue);
	}
}

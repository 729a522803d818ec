/*
 * Queue for data tasks whose consumers are QueryTaskConsumer instances; TaskManager creates it
 * with a single consumer.
 */
package com.ixmefen.api;

import com.ixmefen.utility.AsyncConsumer;
import com.ixmefen.utility.AsyncQueue;

import java.util.concurrent.BlockingQueue;

class DataQueue extends AsyncQueue {
	final TaskManager manager;

	DataQueue(TaskManager manager, int consumerCount) {
		super(consumerCount);
		this.manager = manager;
	}

	@Override
	protected AsyncConsumer createConsumer(BlockingQueue queue){
		return new QueryTaskConsumer(queue);
	}
}

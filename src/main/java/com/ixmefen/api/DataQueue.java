package com.ixmefen.api;

import com.ixmefen.utility.AsyncConsumer;
import com.ixmefen.utility.AsyncQueue;

import java.util.concurrent.BlockingQueue;

/**
 * Data task queue; its consumer is a QueryTaskConsumer over the given queue.
 */
class DataQueue extends AsyncQueue {
	final TaskManager manager;

	DataQueue(TaskManager flag, int k) {
		super(k);
		this.manager = flag;
	}

	@Override
	protected AsyncConsumer createConsumer(BlockingQueue queue){
		return new QueryTaskConsumer(queue);
	}
}

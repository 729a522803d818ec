package com.ixmefen.api;

import com.ixmefen.utility.AsyncConsumer;
import com.ixmefen.utility.AsyncQueue;

import java.util.concurrent.BlockingQueue;

/**
 * Auth task queue; its consumer is an AuthTaskConsumer over the given queue.
 */
class AuthQueue extends AsyncQueue {
	final TaskManager manager;

	AuthQueue(TaskManager flag, int k) {
		super(k);
		this.manager = flag;
	}

	@Override
	protected AsyncConsumer createConsumer(BlockingQueue queue){
		return new AuthTaskConsumer(queue);
	}
}

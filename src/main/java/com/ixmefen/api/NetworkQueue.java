/*
 * Queue for network tasks whose consumers are ResourceTaskConsumer instances; TaskManager creates
 * it with five consumers.
 */
package com.ixmefen.api;

import com.ixmefen.utility.AsyncConsumer;
import com.ixmefen.utility.AsyncQueue;

import java.util.concurrent.BlockingQueue;

class NetworkQueue extends AsyncQueue {
	final TaskManager manager;

	NetworkQueue(TaskManager manager, int consumerCount) {
		super(consumerCount);
		this.manager = manager;
	}

	@Override
	protected AsyncConsumer createConsumer(BlockingQueue queue){
		return new ResourceTaskConsumer(queue);
	}
}

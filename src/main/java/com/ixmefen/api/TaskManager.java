/*
 * Owns the five task queues shared by every dispatcher and is itself a TaskDispatcher whose
 * submits put straight onto them. The auth, access, data and locale queues get one consumer each
 * and the network queue five. Consumption starts and stops per queue or for all at once; clear
 * methods drop queued tasks of one kind without stopping consumers, and stopPolling,
 * clearCredentials and closeConnection clear a queue before stopping its consumer.
 */
package com.ixmefen.api;

import com.ixmefen.filter.AppConfig;
import com.ixmefen.utility.AsyncQueue;

public class TaskManager implements TaskDispatcher
{
	/**
	 * Built during field initialisation, before any constructor body, with this passed in while
	 * the object is still being built; the queue constructors here only store it.
	 */
	private AsyncQueue authQueue= new AuthQueue(this, 1);

	private AsyncQueue accessQueue= new AccessQueue(this, 1);

	/**
	 * The only queue created with more than one consumer.
	 */
	private AsyncQueue networkQueue= new NetworkQueue(this, 5);

	private AsyncQueue dataQueue= new DataQueue(this, 1);

	private AsyncQueue localeQueue= new LocaleQueue(this, 1);

	AsyncQueue getNetworkQueue()
	{
		return networkQueue;
	}

	public void startNetworkConsume()
	{
		networkQueue.startConsume();
	}

	public void stopNetworkConsume()
	{
		networkQueue.stopConsume();
	}

	AsyncQueue getDataQueue()
	{
		return dataQueue;
	}

	public void startDataConsume()
	{
		dataQueue.startConsume();
	}

	public void stopDataConsume()
	{
		dataQueue.stopConsume();
	}

	AsyncQueue getLocaleQueue()
	{
		return localeQueue;
	}

	public void startLocaleConsume()
	{
		localeQueue.startConsume();
	}

	public void stopLocaleConsume()
	{
		localeQueue.stopConsume();
	}

	/**
	 * Drops queued tasks of every kind but leaves the consumers running; stopAllConsume halts
	 * them.
	 */
	public void clearAll()
	{
		clearAuthTasks();
		clearAccessTasks();
		clearNetworkTasks();
		clearDataTasks();
		clearLocaleTasks();
	}

	public void startAllConsume()
	{
		startAuthConsume();
		startAccessConsume();
		startNetworkConsume();
		startDataConsume();
		startLocaleConsume();
	}

	public void stopAllConsume()
	{
		stopAuthConsume();
		stopAccessConsume();
		stopNetworkConsume();
		stopDataConsume();
		stopLocaleConsume();
	}

	/**
	 * Each put passes 500 with its own AppConfig time unit, and the boolean result goes back
	 * through the dispatcher to TaskRouter.
	 */
	@Override
	public boolean submitAuthTask(AuthTask authTask)
	{
		return authQueue.put(authTask, 500L, AppConfig.AUTH_PUT_TIME_UNIT);
	}

	@Override
	public boolean submitLocaleTask(LocaleTask localeTask)
	{
		return localeQueue.put(localeTask, 500L, AppConfig.LOCALE_PUT_TIME_UNIT);
	}

	@Override
	public boolean submitDataTask(DataTask dataTask)
	{
		return dataQueue.put(dataTask, 500L, AppConfig.DATA_PUT_TIME_UNIT);
	}

	@Override
	public boolean submitNetworkTask(NetworkTask networkTask)
	{
		return networkQueue.put(networkTask, 500L, AppConfig.NETWORK_PUT_TIME_UNIT);
	}

	/**
	 * Clears the whole shared queue, including proxies put there by SingleTaskDispatcher
	 * instances.
	 */
	@Override
	public void clearAuthTasks()
	{
		authQueue.clear();
	}

	@Override
	public boolean submitAccessTask(AccessTask task)
	{
		return accessQueue.put(task, 500L, AppConfig.ACCESS_PUT_TIME_UNIT);
	}

	@Override
	public void clearAccessTasks()
	{
		accessQueue.clear();
	}

	@Override
	public void clearNetworkTasks()
	{
		networkQueue.clear();
	}

	@Override
	public void clearDataTasks()
	{
		dataQueue.clear();
	}

	@Override
	public void clearLocaleTasks()
	{
		localeQueue.clear();
	}

	AsyncQueue getAuthQueue()
	{
		return authQueue;
	}

	public void startAuthConsume()
	{
		authQueue.startConsume();
	}

	public void stopAuthConsume()
	{
		authQueue.stopConsume();
	}

	AsyncQueue getAccessQueue()
	{
		return accessQueue;
	}

	public void startAccessConsume()
	{
		accessQueue.startConsume();
	}

	public void stopAccessConsume()
	{
		accessQueue.stopConsume();
	}

	/**
	 * Stops the UDP poll: queued polls are dropped and the poll consumer ends. A later poll
	 * starts it again.
	 */
	public void stopPolling()
	{
		// Cleared first so queued polls are dropped instead of staying in the queue across the
		// stop.
		clearDataTasks();
		stopDataConsume();
	}

	/**
	 * Drops the queued auth tasks and ends the auth consumer, and with it the connection's
	 * exchanged keys. The next auth task connects and exchanges keys anew.
	 */
	public void clearCredentials()
	{
		clearAuthTasks();
		stopAuthConsume();
	}

	/**
	 * Drops the queued access tasks and ends the access consumer, which closes its connection.
	 */
	public void closeConnection()
	{
		clearAccessTasks();
		stopAccessConsume();
	}
}

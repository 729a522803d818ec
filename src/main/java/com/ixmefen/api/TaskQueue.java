package com.ixmefen.api;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * The tasks a serial dispatcher holds back while one of its tasks runs. They are handed on one at
 * a time, in the order they came.
 */
class TaskQueue
{
	private boolean accepting= false;
	private final LinkedList held= new LinkedList();

	/**
	 * Holds the task and returns true while another task runs. Returns false when none runs: the
	 * caller submits it now, and later tasks are held until it ends.
	 */
	synchronized boolean enqueue(TaskProxyHandler handler)
	{
		if (!accepting) {
			accepting= true;
			return false;
		}
		held.add(handler);
		return true;
	}

	synchronized void setAccepting(boolean accepting)
	{
		this.accepting= accepting;
	}

	/**
	 * The running task ended: submits the next held task, or leaves the queue idle.
	 */
	void next()
	{
		TaskProxyHandler handler;
		do {
			synchronized (this) {
				handler= (TaskProxyHandler) held.poll();
				if (null == handler) {
					accepting= false;
					return;
				}
			}
		} while (!handler.submit());
	}

	private synchronized void remove(Class kind)
	{
		Iterator it= held.iterator();
		while (it.hasNext()) {
			TaskProxyHandler handler= (TaskProxyHandler) it.next();
			if (kind.isInstance(handler.getCurrentTask())) {
				it.remove();
				handler.cancelCurrentTask();
			}
		}
	}

	void removeAuthTasks()
	{
		remove(AuthTask.class);
	}

	void removeAccessTasks()
	{
		remove(AccessTask.class);
	}

	void removeNetworkTasks()
	{
		remove(NetworkTask.class);
	}

	void removeDataTasks()
	{
		remove(DataTask.class);
	}

	void removeLocaleTasks()
	{
		remove(LocaleTask.class);
	}
}

/*
 * Dispatcher that passes every submission straight to the TaskManager, so a new task under the
 * same name never replaces an earlier one. Its clear methods do nothing, so TaskRouter.clearQueues
 * leaves tasks sent through it in the shared queues.
 */
package com.ixmefen.api;

import junit.framework.Assert;

public class ParallelTaskDispatcher implements TaskDispatcher 
{
	private TaskManager manager= null;

	public ParallelTaskDispatcher(TaskManager manager)
	{
		// A null manager fails the assertion at construction instead of at the first submit.
		Assert.assertNotNull(manager);
		this.manager= manager;
	}

	@Override
	public boolean submitAuthTask(AuthTask authTask)
	{
		return manager.submitAuthTask(authTask);
	}

	@Override
	public boolean submitLocaleTask(LocaleTask localeTask) {
		return manager.submitLocaleTask(localeTask);
	}

	@Override
	public boolean submitDataTask(DataTask dataTask) {
		return manager.submitDataTask(dataTask);
	}

	@Override
	public boolean submitNetworkTask(NetworkTask networkTask) {
		return manager.submitNetworkTask(networkTask);
	}

	/**
	 * Empty, like the other clear methods here: calling the TaskManager's clear would drop tasks
	 * other dispatchers put on the same shared queue.
	 */
	@Override
	public void clearAuthTasks() {
	}

	@Override
	public boolean submitAccessTask(AccessTask accessTask) {
		return manager.submitAccessTask(accessTask);
	}

	@Override
	public void clearAccessTasks() {
	}

	@Override
	public void clearNetworkTasks() {
	}

	@Override
	public void clearDataTasks() {
	}

	@Override
	public void clearLocaleTasks() {
	}
}

/*
 * Submit and clear operations for each task kind, implemented by TaskManager, which puts straight
 * onto the shared queues, and by the dispatchers TaskRouter keeps per name; each submit returns a
 * flag that TaskRouter passes back to its caller.
 */
package com.ixmefen.api;

public interface TaskDispatcher 
{
	public boolean submitAuthTask(AuthTask authTask);

	public void clearAuthTasks();

	public boolean submitAccessTask(AccessTask accessTask);

	public void clearAccessTasks();

	public boolean submitNetworkTask(NetworkTask networkTask);

	public void clearNetworkTasks();

	public boolean submitDataTask(DataTask dataTask);

	public void clearDataTasks();

	public boolean submitLocaleTask(LocaleTask localeTask);

	public void clearLocaleTasks();
}

/*
 * Keeps at most one live task per dispatcher: each submit first withdraws the previous task, then
 * wraps the new one in a dynamic proxy whose TaskInvocationHandler forwards calls and can detach
 * the real task. The proxy, not the task, is what goes on the TaskManager queue and what is
 * removed again. Clear methods only detach and cancel the current task when it is of that kind,
 * leaving its proxy queued. Every method is synchronized on the dispatcher, so a submit and a
 * clear from different threads do not interleave.
 */
package com.ixmefen.api;

import com.ixmefen.filter.AppConfig;
import com.ixmefen.utility.AsyncTask;
import com.ixmefen.utility.ObjectHelper;

import java.lang.reflect.Proxy;

import junit.framework.Assert;

public class SingleTaskDispatcher implements TaskDispatcher 
{
	private TaskManager manager= null;
	/**
	 * handler and proxyTask belong to the latest submission and are replaced together on each
	 * submit; both stay null until the first one.
	 */
	private TaskInvocationHandler handler= null;
	private AsyncTask proxyTask= null;

	public SingleTaskDispatcher(TaskManager manager)
	{
		Assert.assertNotNull(manager);
		this.manager= manager;
	}
	
	/**
	 * Detaches the last task from its handler, removes its proxy from the queue of the task's kind
	 * and then calls cancel on the proxy.
	 */
	private synchronized void removeCurrentTask()
	{
		if (null != handler) {
			// Returns null once the handler has already let go of the task, for instance after a
			// clear call, and then nothing is removed or cancelled.
			AsyncTask curr= handler.releaseCurrentTask();
			if (null != curr) {
				// Kinds are tested in the same order as TaskRouter.dispatchTask picks a submit
				// method, so the proxy is removed from the queue it was put on.
				if (curr instanceof AuthTask) {
					manager.getAuthQueue().remove((AuthTask) proxyTask, 500L, AppConfig.AUTH_REMOVE_TIME_UNIT);
				} else if (curr instanceof AccessTask) {
					manager.getAccessQueue().remove((AccessTask) proxyTask, 500L, AppConfig.ACCESS_REMOVE_TIME_UNIT);
				} else if (curr instanceof NetworkTask) {
					manager.getNetworkQueue().remove((NetworkTask) proxyTask, 500L, AppConfig.NETWORK_REMOVE_TIME_UNIT);
				} else if (curr instanceof DataTask) {
					manager.getDataQueue().remove((DataTask) proxyTask, 500L, AppConfig.DATA_REMOVE_TIME_UNIT);
				} else if (curr instanceof LocaleTask) {
					manager.getLocaleQueue().remove((LocaleTask) proxyTask, 500L, AppConfig.LOCALE_REMOVE_TIME_UNIT);
				}

				if (null != proxyTask) {
					proxyTask.cancel();
				}
				
			}
		}
	}
	
	@Override
	public synchronized boolean submitAuthTask(AuthTask authTask)
	{
		// Must come before the next two lines, because removeCurrentTask reads the handler and
		// proxy that they overwrite.
		removeCurrentTask();
		handler = new TaskInvocationHandler(authTask);
		// The proxy uses the task's class loader and the interfaces ObjectHelper reports for it;
		// if AuthTask is not among them the cast throws ClassCastException.
		proxyTask= (AuthTask) Proxy.newProxyInstance(authTask.getClass().getClassLoader(), ObjectHelper
				.getObjectInterfaces(authTask), handler);
		// The handler already holds the new task, so even when the put fails the next submit or
		// clear treats it as current.
		return manager.submitAuthTask((AuthTask) proxyTask);
	}

	@Override
	public synchronized boolean submitLocaleTask(LocaleTask localeTask) {
		// Same steps as submitAuthTask, for the locale queue.
		removeCurrentTask();
		handler = new TaskInvocationHandler(localeTask);
		proxyTask= (LocaleTask) Proxy.newProxyInstance(localeTask.getClass().getClassLoader(), ObjectHelper
				.getObjectInterfaces(localeTask), handler);
		return manager.submitLocaleTask((LocaleTask) proxyTask);
	}

	@Override
	public synchronized boolean submitDataTask(DataTask dataTask) {
		removeCurrentTask();
		handler = new TaskInvocationHandler(dataTask);
		proxyTask= (DataTask) Proxy.newProxyInstance(dataTask.getClass().getClassLoader(), ObjectHelper
				.getObjectInterfaces(dataTask), handler);
		return manager.submitDataTask((DataTask) proxyTask);
	}

	@Override
	public synchronized boolean submitNetworkTask(NetworkTask networkTask) {
		removeCurrentTask();
		handler = new TaskInvocationHandler(networkTask);
		proxyTask= (NetworkTask) Proxy.newProxyInstance(networkTask.getClass().getClassLoader(), ObjectHelper
				.getObjectInterfaces(networkTask), handler);
		return manager.submitNetworkTask((NetworkTask) proxyTask);
	}
	@Override
	public synchronized void clearAuthTasks() 
	{
		// When the handler has already let go of its task, getCurrentTask is null and nothing
		// happens; otherwise the task is cancelled but its proxy stays queued.
		if (null != handler && handler.getCurrentTask() instanceof AuthTask) {
			handler.cancelCurrentTask();
		}
	}

	@Override
	public synchronized boolean submitAccessTask(AccessTask accessTask) 
	{
		removeCurrentTask();
		handler = new TaskInvocationHandler(accessTask);
		proxyTask= (AccessTask) Proxy.newProxyInstance(accessTask.getClass().getClassLoader(), ObjectHelper
				.getObjectInterfaces(accessTask), handler);
		return manager.submitAccessTask((AccessTask) proxyTask);
	}

	@Override
	public synchronized void clearAccessTasks() 
	{
		if (null != handler && handler.getCurrentTask() instanceof AccessTask) {
			handler.cancelCurrentTask();
		}
	}

	@Override
	public synchronized void clearNetworkTasks() 
	{
		if (null != handler && handler.getCurrentTask() instanceof NetworkTask) {
			handler.cancelCurrentTask();
		}
	}

	@Override
	public synchronized void clearDataTasks() {
		if (null != handler && handler.getCurrentTask() instanceof DataTask) {
			handler.cancelCurrentTask();
		}
	}

	@Override
	public synchronized void clearLocaleTasks() {
		if (null != handler && handler.getCurrentTask() instanceof LocaleTask) {
			handler.cancelCurrentTask();
		}
	}
}

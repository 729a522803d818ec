package com.ixmefen.api;

import com.ixmefen.utility.AsyncTask;
import com.ixmefen.utility.ObjectHelper;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Proxy handler of a task of a serial dispatcher (ProxyRequestFilter). When the task ends or is
 * canceled through its proxy, the dispatcher's TaskQueue hands on the next held task.
 */
class TaskProxyHandler extends TaskInvocationHandler
{
	private final ProxyRequestFilter dispatcher;
	private boolean done= false;

	TaskProxyHandler(ProxyRequestFilter dispatcher, AsyncTask task)
	{
		super(task);
		this.dispatcher= dispatcher;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws java.lang.IllegalAccessException,
	        java.lang.NoSuchMethodException, java.lang.reflect.InvocationTargetException
	{
		Object result= super.invoke(proxy, method, args);
		String name= method.getName();
		if ("endExecute".equals(name) || ("cancel".equals(name) && Boolean.TRUE.equals(result))) {
			boolean next;
			synchronized (this) {
				next= !done;
				done= true;
			}
			if (next) {
				dispatcher.queue.next();
			}
		}
		return result;
	}

	/**
	 * Hands the task, behind a proxy of this handler, to the dispatcher's task manager.
	 */
	boolean submit()
	{
		AsyncTask task= getCurrentTask();
		Object proxy= Proxy.newProxyInstance(task.getClass().getClassLoader(),
				ObjectHelper.getObjectInterfaces(task), this);
		TaskManager manager= dispatcher.manager;
		if (task instanceof AuthTask) {
			return manager.submitAuthTask((AuthTask) proxy);
		} else if (task instanceof AccessTask) {
			return manager.submitAccessTask((AccessTask) proxy);
		} else if (task instanceof NetworkTask) {
			return manager.submitNetworkTask((NetworkTask) proxy);
		} else if (task instanceof DataTask) {
			return manager.submitDataTask((DataTask) proxy);
		} else if (task instanceof LocaleTask) {
			return manager.submitLocaleTask((LocaleTask) proxy);
		}
		return false;
	}
}

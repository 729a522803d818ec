/*
 * Invocation handler behind SingleTaskDispatcher's proxies, owning the real task and able to
 * detach it. currentTask is the live task and previousTask the one last detached;
 * releaseCurrentTask and cancelCurrentTask move the current task into previousTask, and invoke
 * reads both through synchronized getters. Detaching is one way: nothing here sets currentTask
 * again after construction.
 */
package com.ixmefen.api;

import com.ixmefen.utility.AsyncTask;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import junit.framework.Assert;

/**
 * Forwards proxy calls to the current task. Once the task has ended or been
 * cancelled, only calls that are neither endExecute, cancel nor "on" callbacks
 * still reach it.
 */
class TaskInvocationHandler implements InvocationHandler
{
	protected AsyncTask currentTask= null;
	protected AsyncTask previousTask= null;

	public TaskInvocationHandler(AsyncTask task)
	{
		// A null task fails the assertion, so currentTask starts non-null.
		Assert.assertNotNull(task);
		this.currentTask= task;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws java.lang.IllegalAccessException,
	        java.lang.NoSuchMethodException, java.lang.reflect.InvocationTargetException
	{
		Object result= null;
		// Read once, so a release by another thread while the call runs does not stop this call,
		// only later ones.
		AsyncTask task= getCurrentTask();
		if (null != task) {
			// An exception from the task comes back wrapped in InvocationTargetException, which
			// the proxy caller sees inside UndeclaredThrowableException unless its interface
			// method declares it.
			result= method.invoke(task, args);
			boolean removeFlag= false;
			// The call runs before this check, so a matching call still reaches the task and only
			// then detaches it; getMethod needs public no-argument endExecute and cancel on the
			// task's class, or NoSuchMethodException is thrown after the call has run.
			if (task.getClass().getMethod("endExecute").equals(method)) {
				removeFlag= true;
			} else if (task.getClass().getMethod("cancel").equals(method)) {
				removeFlag= true;
			}
			if (removeFlag) {
				releaseCurrentTask();
			}
		} else {
			// A dropped call returns null, which a proxy method with a primitive return type turns
			// into NullPointerException.
			task= getPreviousTask();
			if (task != null) {
				boolean invokeFlag= true;
				if (task.getClass().getMethod("endExecute").equals(method)) {
					invokeFlag= false;
				} else if (task.getClass().getMethod("cancel").equals(method)) {
					invokeFlag= false;
				} else if (method.getName().substring(0, 2).equals("on")) {
					invokeFlag= false;
				}
				if (invokeFlag) {
					result= method.invoke(task, args);
				}
			}
		}
		return result;
	}

	public synchronized AsyncTask getCurrentTask()
	{
		return currentTask;
	}

	public synchronized AsyncTask getPreviousTask()
	{
		return previousTask;
	}

	/**
	 * Calling it twice leaves both fields null, after which invoke passes no call to any task and
	 * returns null.
	 */
	public synchronized AsyncTask releaseCurrentTask()
	{
		previousTask= currentTask;
		currentTask= null;
		return previousTask;
	}

	/**
	 * Unlike the proxy path, this cancels the real task directly while holding this handler's
	 * lock.
	 */
	public synchronized void cancelCurrentTask()
	{
		previousTask= currentTask;
		currentTask= null;
		if (null != previousTask) {
			previousTask.cancel();
		}
	}
}

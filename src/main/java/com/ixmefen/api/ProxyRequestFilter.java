package com.ixmefen.api;

import com.ixmefen.utility.ObjectHelper;

import java.lang.reflect.Proxy;

import junit.framework.Assert;

/**
 * Task dispatcher that wraps each task in a {@link TaskProxyHandler} proxy
 * before handing it to the {@link TaskManager}.
 *
 * @see com.ixmefen.api.TaskDispatcher
 */
public class ProxyRequestFilter implements TaskDispatcher {

    TaskManager manager = null;
    TaskQueue queue = new TaskQueue();

    /**
     * Create task dispatcher proxy.
     *
     * @param taskManager The task manager the proxied tasks are submitted to.
     */
    public ProxyRequestFilter(TaskManager taskManager) {
        Assert.assertNotNull(taskManager);

        this.manager = taskManager;
    }

    /**
     * Submit a AuthTask.
     * @param taskOut A AuthTask to submit.
     * @return boolean false if the task manager rejects the task, true otherwise
     */
    @Override
    public boolean submitAuthTask(AuthTask taskOut) {
        TaskProxyHandler taskIn = new TaskProxyHandler(this, taskOut);
        if (!queue.enqueue(taskIn)) {
            taskOut =
                (AuthTask) Proxy.newProxyInstance(
                    taskOut.getClass().getClassLoader(),
                    ObjectHelper.getObjectInterfaces(taskOut),
                    taskIn);
            return manager.submitAuthTask(taskOut);
        } else {
            return true;
        }
    }

    /**
     * Submit a LocaleTask.
     * @param taskOut A LocaleTask to submit.
     * @return boolean false if the task manager rejects the task, true otherwise
     */
    @Override
    public boolean submitLocaleTask(LocaleTask taskOut) {
        TaskProxyHandler taskIn = new TaskProxyHandler(this, taskOut);
        if (!queue.enqueue(taskIn)) {
            taskOut =
                (LocaleTask) Proxy.newProxyInstance(
                    taskOut.getClass().getClassLoader(),
                    ObjectHelper.getObjectInterfaces(taskOut),
                    taskIn);
            if (!manager.submitLocaleTask(taskOut)) {
                return false;
            }
            queue.setAccepting(true);
        }
        return true;
    }

    /**
     * Submit a DataTask.
     * @param taskOut A DataTask to submit.
     * @return boolean false if the task manager rejects the task, true otherwise
     */
    @Override
    public boolean submitDataTask(DataTask taskOut) {
        TaskProxyHandler taskIn = new TaskProxyHandler(this, taskOut);
        if (!queue.enqueue(taskIn)) {
            taskOut =
                (DataTask) Proxy.newProxyInstance(
                    taskOut.getClass().getClassLoader(),
                    ObjectHelper.getObjectInterfaces(taskOut),
                    taskIn);
            return manager.submitDataTask(taskOut);
        } else {
            return true;
        }
    }

    /**
     * Submit a NetworkTask.
     * @param taskOut A NetworkTask to submit.
     * @return boolean false if the task manager rejects the task, true otherwise
     */
    @Override
    public boolean submitNetworkTask(NetworkTask taskOut) {
        TaskProxyHandler taskIn = new TaskProxyHandler(this, taskOut);
        if (!queue.enqueue(taskIn)) {
            taskOut =
                (NetworkTask) Proxy.newProxyInstance(
                    taskOut.getClass().getClassLoader(),
                    ObjectHelper.getObjectInterfaces(taskOut),
                    taskIn);
            return manager.submitNetworkTask(taskOut);
        } else {
            return true;
        }
    }

    @Override
    public void clearAuthTasks() {
        queue.removeAuthTasks();
    }

    /**
     * Submit a AccessTask.
     * @param taskOut A AccessTask to submit.
     * @return boolean false if the task manager rejects the task, true otherwise
     */
    @Override
    public boolean submitAccessTask(AccessTask taskOut) {
        TaskProxyHandler taskIn = new TaskProxyHandler(this, taskOut);
        if (!queue.enqueue(taskIn)) {
            taskOut =
                (AccessTask) Proxy.newProxyInstance(
                    taskOut.getClass().getClassLoader(),
                    ObjectHelper.getObjectInterfaces(taskOut),
                    taskIn);
            return manager.submitAccessTask(taskOut);
        } else {
            return true;
        }
    }

    @Override
    public void clearAccessTasks() {
        queue.removeAccessTasks();
    }

    @Override
    public void clearNetworkTasks() {
        queue.removeNetworkTasks();
    }

    @Override
    public void clearDataTasks() {
        queue.removeDataTasks();
    }

    @Override
    public void clearLocaleTasks() {
        queue.removeLocaleTasks();
    }
}

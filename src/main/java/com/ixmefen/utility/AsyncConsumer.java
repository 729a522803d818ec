/*
 * A LoopRunnable whose doRun takes one AsyncTask per call from a shared queue and passes it to
 * onConsume. After three empty polls in a row it calls exit. A timeout of zero or less blocks on
 * take, so that consumer never times out.
 */
package com.ixmefen.utility;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import junit.framework.Assert;

public abstract class AsyncConsumer extends LoopRunnable {
    private BlockingQueue queue_ = null;
    private long timeout_ = 0;
    private TimeUnit timeUnit_ = null;

    public AsyncConsumer(BlockingQueue queue, long timeout, TimeUnit timeUnit) {
        Assert.assertNotNull(queue);
        Assert.assertNotNull(timeUnit);
        queue_ = queue;
        timeout_ = timeout;
        timeUnit_ = timeUnit;
    }

    @Override
    public void doRun() {
        AsyncTask task = null;

        try {
            // For example, timeout 0 uses take and waits as long as needed, while 500 ms uses poll
            // and gets null if nothing arrives in time.
            task = (0 < timeout_) ? (AsyncTask) queue_.poll(timeout_, timeUnit_) : (AsyncTask) queue_.take();
            if (null == task) {
            	onTimeout();
                
            	// The counter is reset by a consumed task or an interrupt, so only consecutive
            	// timeouts lead to exit.
            	if (3 <= ++timeoutTimes_) {
                	timeoutTimes_ = 0;
                	exit();
                }
            } else if (task.beginExecute()) {
				timeoutTimes_ = 0;
            	onConsume(task);
            }
        } catch (InterruptedException e) {
        	timeoutTimes_ = 0;
            e.printStackTrace();
            if (null != task) {
                task.onInterrupted();
            }
        } finally {
            // endExecute runs for every task taken, whether it was consumed, skipped or
            // interrupted.
            if (null != task) {
                task.endExecute();
            }
        }
    }

    public abstract void onConsume(AsyncTask task) throws InterruptedException;
    public abstract void onTimeout();

    private int timeoutTimes_ = 0;
}

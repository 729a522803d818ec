/*
 * Shared task queue served by consumerCount_ LoopThreadWorker threads, each running a consumer
 * from createConsumer. put starts workers when none are counted as running. onWorkerExit starts a
 * new batch when the last worker leaves while tasks are still queued. workers_ and workerCount_
 * change only under this object's lock, and the queue itself is a LinkedBlockingDeque.
 */
package com.ixmefen.utility;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

import junit.framework.Assert;

public abstract class AsyncQueue implements LoopThreadWorker.Manager {
    private BlockingQueue queue_ = new LinkedBlockingDeque();
    private ArrayList workers_ = new ArrayList();
    /**
     * Number of live workers. Zero means the next put or final worker exit starts a new batch.
     */
    private int workerCount_ = 0;
    private final int consumerCount_;

    public AsyncQueue(int consumerCount) {
        // Zero is allowed. Then startConsume starts no threads, workerCount_ stays 0, and every
        // put calls startConsume again.
        Assert.assertTrue(consumerCount >= 0);
        consumerCount_ = consumerCount;
    }

    /**
     * Every pending task is cancelled before the queue is emptied.
     */
    public void clear() {
        for (Object o : queue_) {
            AsyncTask task = (AsyncTask) o;
            task.cancel();
        }
        queue_.clear();
    }

    protected abstract AsyncConsumer createConsumer(BlockingQueue queue);

    @Override
    public synchronized void onWorkerExit(LoopThreadWorker worker) {
    	IxmeFenLog.d("test", "async queue on Exit");
        // Workers already dropped by stopConsume are not found here, so they do not lower the
        // count again. For example, with two consumers that both time out, the second exit brings
        // the count to 0 and restarts consumers if tasks remain.
        if (workers_.remove(worker)) {
            --workerCount_;
            if ((0 == workerCount_) && (0 < queue_.size())) {
                startConsume();
            }
        }
    }

    public boolean put(AsyncTask task, long timeout, TimeUnit unit) {
        Assert.assertNotNull(task);

        synchronized (this) {
            // Workers are started before the offer, so the new task has consumers waiting for it.
            if (0 == workerCount_) {
                IxmeFenLog.i("test", getClass().getName() + " restart consumers");
                startConsume();
            }
        }

        try {
            // Returns false if no space frees up within the timeout or if the offer throws.
            return queue_.offer(task, timeout, unit);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public boolean remove(AsyncTask task, long timeout, TimeUnit unit) {
        Assert.assertNotNull(task);

        try {
            // Matched by identity: a task submitted through a proxy forwards equals to the task
            // it wraps, so queue_.remove(task) would never find it.
            for (Iterator iter = queue_.iterator(); iter.hasNext();) {
                if (iter.next() == task) {
                    iter.remove();
                    // The task is cancelled only after it has been taken out of the queue.
                    task.cancel();
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public synchronized void startConsume() {
        for (int i = 0; i < consumerCount_; ++i) {
            LoopThreadWorker worker = new LoopThreadWorker(createConsumer(queue_));
            worker.setManager(this);
            workers_.add(worker);
            worker.start();
        }
        workerCount_ = consumerCount_;
    }

    /**
     * Stops and forgets every worker. Queued tasks stay in place, and the next put starts fresh
     * workers.
     */
    public synchronized void stopConsume() {
        for (Object o : workers_) {
            LoopThreadWorker worker = (LoopThreadWorker) o;
            worker.stop();
        }
        workers_.clear();
        workerCount_ = 0;
    }
}

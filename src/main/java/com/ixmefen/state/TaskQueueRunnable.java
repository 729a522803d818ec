package com.ixmefen.state;

import com.ixmefen.api.AbstractAuthTask;
import com.ixmefen.api.TaskType;
import com.ixmefen.app2.AppComponents;

/**
 * Enqueues a confirmation task from the handler. If the queue refuses it, clearing the gate's flag
 * also wakes waiters.
 */
class TaskQueueRunnable implements Runnable {

    final TradeConfirmGate owner;
    final AbstractAuthTask task;

    TaskQueueRunnable(TradeConfirmGate owner, AbstractAuthTask task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void run() {
        if (!AppComponents.getInstance().getRequestManager().submitTask(TaskType.PARALLEL_TASK, "queue_global", task)) {
            owner.endUpdate();
        }
    }
}

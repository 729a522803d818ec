/*
 * Adds a finished set task's pending platforms to the owning moment's confirmed set, and creates
 * that set on first use.
 */
package com.ixmefen.moment;

import java.util.HashSet;

class SetResultSync implements Runnable {
    final MomentSetTask task;

    SetResultSync(final MomentSetTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (null == task.owner.confirmedOptions) {
            task.owner.confirmedOptions = new HashSet();
        }
        task.owner.confirmedOptions.addAll(task.owner.pendingOptions);
    }
}

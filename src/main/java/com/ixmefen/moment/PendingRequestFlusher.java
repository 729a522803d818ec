/*
 * Batches the session's collected id ranges into one RangeListRequest and queues it on the global
 * parallel queue. It empties the session's range set first, so later ranges start a new batch.
 */
package com.ixmefen.moment;

import java.util.Iterator;

import com.ixmefen.api.TaskType;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.protocol.IdRange;
import com.ixmefen.h.request.RangeListRequest;

class PendingRequestFlusher implements Runnable {
    final UserSession owner;

    PendingRequestFlusher(UserSession owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // A null set means nothing is waiting; an empty set is discarded without sending a
        // request.
        if (owner.timeSlots == null) {
            return;
        }
        
        owner.timeoutTask = null;
        if (owner.timeSlots.isEmpty()) {
            owner.timeSlots = null;
            return;
        }
        
        // Ranges are copied in iteration order; for example, three ranges give a three-element
        // array.
        IdRange[] ranges = new IdRange[owner.timeSlots.size()];
        int i = 0;
        Iterator<IdRange> it = owner.timeSlots.iterator();
        while (it.hasNext()) {
            ranges[i] = it.next();
            i++;
        }
        owner.timeSlots.clear();
        owner.timeSlots = null;
        
        RangeListRequest req = new RangeListRequest(owner, ranges);
        SetRequestTask task = new SetRequestTask(this, req);
        if (!AppComponents.
                getInstance().
                    getRequestManager().
                        submitTask(TaskType.PARALLEL_TASK, "queue_global", task)) {
            return;
        }
    }
}

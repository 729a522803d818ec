/*
 * Wraps a request as a SET-access API task for the range flusher. Every lifecycle callback is
 * empty, so the request's outcome is neither observed nor acted on here.
 */
package com.ixmefen.moment;

import com.ixmefen.api.AbstractApiRequest;
import com.ixmefen.api.AccessType;
import com.ixmefen.protocol.Request;

class SetRequestTask extends AbstractApiRequest {
    final PendingRequestFlusher outer;

    SetRequestTask(PendingRequestFlusher outer, Request req) {
        super(req);
        this.outer = outer;
    }

    @Override
    public AccessType getAccessType() {
        return AccessType.SET;
    }

    @Override
    public void onCanceled() {
    }

    @Override
    public void onExecuting() {
    }

    @Override
    public void onFinished() {
    }

    @Override
    public void onInterrupted() {
    }

    @Override
    public void onPending() {
    }

}

package com.ixmefen.state;

import com.ixmefen.api.AbstractAuthTask;
import com.ixmefen.protocol.Request;
import com.ixmefen.protocol.Response;
import com.ixmefen.net.response.RawPayload;

/**
 * Fetches bytes for TradeConfirmGate. A RawPayload response stores them and clears the gate's
 * waiting state.
 */
class TradeConfirmTask extends AbstractAuthTask {

    final TradeConfirmGate owner;

    TradeConfirmTask(TradeConfirmGate owner, Request request) {
        super(request);
        this.owner = owner;
    }

    @Override
    public void onPending() { }

    @Override
    public void onInterrupted() { }

    @Override
    public void onExecuting() { }

    /**
     * Any other response type is only logged, so waiting stays set while the flag is still
     * cleared.
     */
    @Override
    public void handleResponse(Response response) {
        try {
            RawPayload payload = (RawPayload) response;
            owner.setExpectedBytes(payload.payload);
        } catch (ClassCastException cce) {
            cce.printStackTrace();
        }
    }

    /**
     * endUpdateAndNotify calls the gate's endUpdate override, which wakes threads blocked on the
     * gate.
     */
    @Override
    public void onFinished() {
        owner.endUpdateAndNotify(this);
    }

    @Override
    public void onCanceled() {
        owner.endUpdateAndNotify(this);
    }
}

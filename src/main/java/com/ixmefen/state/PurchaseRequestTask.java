package com.ixmefen.state;

import com.ixmefen.api.AbstractAuthTask;
import com.ixmefen.protocol.Request;
import com.ixmefen.protocol.Response;
import com.ixmefen.net.response.EncryptedPayload;

/**
 * Task queued by submitOrder. Its end, finished or canceled, clears the owner's update flag.
 */
class PurchaseRequestTask extends AbstractAuthTask {

    final TradeSubmitter owner;

    PurchaseRequestTask(TradeSubmitter owner, Request request) {
        super(request);
        this.owner = owner;
    }

    @Override
    public void onPending() {
    }

    @Override
    public void onInterrupted() {
    }

    @Override
    public void onExecuting() {
    }

    /**
     * Only an EncryptedPayload is stored. A response of another type leaves the previous id and
     * arrays in place.
     */
    @Override
    public void handleResponse(Response response) {
        try {
            EncryptedPayload payload = (EncryptedPayload) response;
            owner.storeResult(payload.createdAt, payload.encryptedKey, payload.signature);
        } catch (ClassCastException cce) {
            cce.printStackTrace();
        }
    }

    /**
     * Observers get this task as the argument, whether the request finished or was canceled.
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

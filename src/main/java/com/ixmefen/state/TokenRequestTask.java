package com.ixmefen.state;

import com.ixmefen.api.AbstractAuthTask;
import com.ixmefen.protocol.Request;
import com.ixmefen.protocol.Response;
import com.ixmefen.net.response.EncryptedPayload;

/**
 * Task queued by submitCredentials. The owner's update flag stays set until onFinished or
 * onCanceled runs.
 */
class TokenRequestTask extends AbstractAuthTask {

    final TradeSubmitter owner;

    TokenRequestTask(TradeSubmitter owner, Request request) {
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
     * A response that is not an EncryptedPayload is only logged. Nothing is stored, yet observers
     * are still told when the task ends.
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
     * Finishing and canceling both clear the owner's flag and pass this task to observers, so they
     * can tell which request ended.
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

package com.ixmefen.state;

import com.ixmefen.api.AbstractAuthTask;
import com.ixmefen.protocol.Request;
import com.ixmefen.protocol.Response;
import com.ixmefen.net.response.EncryptedPayload;

/**
 * Task queued by submitSignedRequest. The owner's flag stays set until this task finishes or is
 * canceled.
 */
class SignedRequestTask extends AbstractAuthTask {

    final TradeSubmitter owner;

    SignedRequestTask(TradeSubmitter owner, Request request) {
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
     * Only an EncryptedPayload updates the owner. Any other response is logged, and the earlier
     * result stays.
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
     * Passing this task lets observers tell a signed request apart from the other two kinds.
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

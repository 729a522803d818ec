package com.ixmefen.state;

import com.ixmefen.api.TaskType;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.h.request.AccountPacket;
import com.ixmefen.h.request.ClientInfoPacket;
import com.ixmefen.h.request.LoginPacket;
import com.ixmefen.utility.StringHelper;

/*
 * Sends account requests and keeps the returned id and key data.
 */
public class TradeSubmitter extends UpdatableObservable {
    /**
     * Result of the last finished request: 0 and null until storeResult runs.
     */
    private long requestId = 0;
    private byte[] payload = null;
    private byte[] signature = null;

    public TradeSubmitter() { }

    public TradeSubmitter(long requestId, byte[] payload, byte[] signature) {
        this.requestId = requestId;
        this.payload = payload;
        this.signature = signature;
    }

    /**
     * Called from the tasks' handleResponse. The fields change under the lock, and the preference
     * write is posted to the app handler to run there.
     */
    final synchronized void storeResult(long requestId, byte[] payload, byte[] signature) {
        this.requestId = requestId;
        this.payload = payload;
        this.signature = signature;

        final CacheWriteRunnable runnable = new CacheWriteRunnable(this, requestId, payload, signature);
        AppComponents.getInstance().getHandler().post(runnable);
    }

    /**
     * All three submit methods share one update flag. While any request is in flight, a call
     * returns true and queues nothing. It returns false when there is no device ID or the queue
     * refuses the task.
     */
    public synchronized boolean submitSignedRequest(byte reqCode, byte[] clientPubKey,
            byte[] accountSig, byte[] accountSig2, boolean launch, String uid) {

        if (isUpdating()) {
            return true;
        }
        final String did = StringHelper.getDeviceID(AppComponents.getInstance().getContext());
        if (did == null) {
            return false;
        }
        final LoginPacket packet = new LoginPacket(reqCode, clientPubKey, accountSig,
                accountSig2, launch, uid, "android", (byte) 2, did);
        final SignedRequestTask task = new SignedRequestTask(this, packet);
        // Set before enqueuing. endUpdateAndNotify is synchronized, so a task that ends at once
        // still waits for this method to return. A refused task never runs its callbacks, so the
        // flag is cleared here.
        beginUpdate();
        if (!AppComponents.getInstance().getRequestManager().submitTask(TaskType.PARALLEL_TASK, "queue_global", task)) {
            endUpdate();
            return false;
        }
        return true;
    }

    /**
     * Same single-request rule as submitSignedRequest, sending username and password.
     */
    public synchronized boolean submitCredentials(String username, String password) {
        if (isUpdating()) {
            return true;
        }
        final String did = StringHelper.getDeviceID(AppComponents.getInstance().getContext());
        if (did == null) {
            return false;
        }
        final ClientInfoPacket packet = new ClientInfoPacket(username, password,
                "android", (byte) 2, did);
        final TokenRequestTask task = new TokenRequestTask(this, packet);
        beginUpdate();
        if (!AppComponents.getInstance().getRequestManager().submitTask(TaskType.PARALLEL_TASK, "queue_global", task)) {
            endUpdate();
            return false;
        }
        return true;
    }

    /**
     * Same single-request rule; the nonce goes into the packet as given.
     */
    public synchronized boolean submitOrder(String clientId, String accountInfo,
            String ndKey, String ndVal, byte[] nonce) {

        if (isUpdating()) {
            return true;
        }
        final String did = StringHelper.getDeviceID(AppComponents.getInstance().getContext());
        if (did == null) {
            return false;
        }
        final AccountPacket packet = new AccountPacket(clientId, ndKey, ndVal, accountInfo,
                "android", (byte) 2, did, nonce);
        final PurchaseRequestTask task = new PurchaseRequestTask(this, packet);
        beginUpdate();
        if (!AppComponents.getInstance().getRequestManager().submitTask(TaskType.PARALLEL_TASK, "queue_global", task)) {
            endUpdate();
            return false;
        }
        return true;
    }

    public long getRequestId() {
        return requestId;
    }

    public synchronized byte[] getPayload() {
        return payload;
    }

    public synchronized byte[] getSignature() {
        return signature;
    }
}

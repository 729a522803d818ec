package com.ixmefen.state;

import com.ixmefen.api.TaskType;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.moment.User;
import com.ixmefen.moment.UserSession;
import com.ixmefen.h.request.TokenRequestPacket;
import com.ixmefen.utility.StringHelper;

import java.util.Arrays;

/**
 * Holds bytes fetched by TradeConfirmTask. Callers block on this object's monitor until a fetch
 * ends, and the endUpdate override wakes them.
 */
public class TradeConfirmGate extends UpdatableObservable {

    private byte[] expectedBytes = null;

    /**
     * True while callers must wait for bytes. The no-arg constructor starts in this state with no
     * bytes.
     */
    private boolean waiting = true;

    public TradeConfirmGate() { }

    /**
     * Not logged in: starts with a 20-byte array and no waiting. Logged in: no bytes, and callers
     * wait for the first fetch.
     */
    public TradeConfirmGate(boolean loggedIn) {
        if (!loggedIn) {
            expectedBytes = new byte[20];
        }
        waiting = loggedIn;
    }

    /**
     * Reached from the task's handleResponse, before onFinished clears the update flag and wakes
     * waiters.
     */
    synchronized void setExpectedBytes(byte[] bytes) {
        expectedBytes = bytes;
        waiting = false;
    }

    /**
     * Waits while new bytes are being fetched. If the given bytes equal the stored ones, new
     * bytes are requested and this waits for them.
     *
     * @param userSession the session whose user and keys go into the request.
     * @param buffer2Verify the bytes compared with the stored ones.
     * @throws InterruptedException if the waiting thread is interrupted.
     */
    public synchronized void waitForConfirmation(UserSession userSession, byte[] buffer2Verify)
            throws InterruptedException {
        // wait() releases the lock, so the task can enter the synchronized setExpectedBytes and
        // endUpdate.
        if (waiting) {
            if (isUpdating() || requestConfirmation(userSession, true)) {
                wait();
            }
            return;
        }
        if (!Arrays.equals(expectedBytes, buffer2Verify)) {
            return;
        }
        // If a fetch is already running, only wait. Otherwise start one through the handler, and
        // wait only if it was started.
        if (!isUpdating()) {
            if (requestConfirmation(userSession, true)) {
                wait();
            }
        } else {
            wait();
        }
    }

    /**
     * Requests new bytes unless a request is already running.
     *
     * @param userSession the session whose user and keys go into the request.
     * @param overwting whether the task is queued later from the handler instead of right away.
     * @return true if a request is running or was started, false otherwise
     */
    public synchronized boolean requestConfirmation(UserSession userSession, boolean overwting) {
        if (isUpdating()) {
            return true;
        }
        final String devId = StringHelper.getDeviceID(AppComponents.getInstance().getContext());
        if (devId == null) {
            return false;
        }
        // Set before queuing so fetchExpectedBytes waits until setExpectedBytes clears it.
        waiting = true;
        final User rdUser = userSession.getUser();
        final TokenRequestPacket packet = new TokenRequestPacket(rdUser.getUserId(),
                userSession.getDataStore().getPayload(), userSession.getDataStore().getSignature(),
                "jiaoyin for android");
        final TradeConfirmTask task = new TradeConfirmTask(this, packet);
        beginUpdate();
        // Posted tasks are enqueued later by TaskQueueRunnable, which clears the flag if the queue
        // refuses. On this path the method always returns true.
        if (overwting) {
            AppComponents.getInstance().getHandler().post(new TaskQueueRunnable(this, task));
        } else {
            if (!AppComponents.getInstance().getRequestManager().submitTask(TaskType.PARALLEL_TASK, "queue_global", task)) {
                endUpdate();
                return false;
            }
        }
        return true;
    }

    public synchronized byte[] getExpectedBytes() {
        return expectedBytes;
    }

    /**
     * Returns the stored bytes, first waiting for a fetch if waiting is set. An interrupt is
     * rethrown unchecked, so callers need no throws clause.
     */
    public synchronized byte[] fetchExpectedBytes(UserSession userSession) {
        try {
            if (waiting) {
                if (!isUpdating()) {
                    if (requestConfirmation(userSession, true)) {
                        wait();
                    }
                } else {
                    wait();
                }
            }
            return getExpectedBytes();
        } catch (InterruptedException e) {
            throw sneakyThrow(e);
        }
    }

    public synchronized boolean startConfirmation(UserSession userSession) {
        return requestConfirmation(userSession, false);
    }

    // Wakes the threads waiting for new bytes.
    @Override
    synchronized public void endUpdate() {
        super.endUpdate();
        this.notifyAll();
    }

    // Rethrows the exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

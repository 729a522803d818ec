/*
 * Implements the AsyncTask lifecycle as a state machine. A task goes PENDING to EXECUTING to
 * FINISHED, or PENDING to CANCELED. Each transition is checked and set under the object's lock.
 * The matching callback runs after the lock is released, and only if the transition happened.
 * Subclasses supply the callbacks.
 */
package com.ixmefen.utility;

public abstract class AsyncTaskImpl implements AsyncTask {
    public enum State {
        PENDING,
        EXECUTING,
        FINISHED,
        CANCELED
    }

    private State state_ = State.PENDING;

    public AsyncTaskImpl() {
        // Runs from the constructor, before any subclass field initialisers.
        onPending();
    }

    public boolean beginExecute() {
        boolean result = false;
        synchronized (this) {
            if (State.PENDING == state_) {
                state_ = State.EXECUTING;
                result = true;
            }
        }

        if (result) {
            onExecuting();
        }

        return result;
    }

    /**
     * Not synchronized on its own; cancel calls it inside its lock.
     */
    public boolean canBeCanceled() {
        return State.PENDING == state_;
    }

    public boolean cancel() {
        boolean result = false;
        synchronized (this) {
            if (canBeCanceled()) {
                state_ = State.CANCELED;
                result = true;
            }
        }

        if (result) {
            onCanceled();
        }

        return result;
    }

    /**
     * Returns false if beginExecute never succeeded, e.g. for a cancelled task reaching a
     * consumer's finally block.
     */
    public boolean endExecute() {
        boolean result = false;
        synchronized (this) {
            if (State.EXECUTING == state_) {
                state_ = State.FINISHED;
                result = true;
            }
        }

        if (result) {
            onFinished();
        }

        return result;
    }

    public State getState() {
        return state_;
    }

    public synchronized boolean isCanceled() {
        return State.CANCELED == state_;
    }
}

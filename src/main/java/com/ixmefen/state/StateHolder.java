package com.ixmefen.state;

import android.content.Context;

import com.ixmefen.utility.IxmeFenLog;

/**
 * Holds the current UserState, which starts as UNKNOWN. Observers get the new state as the
 * argument, and only when it differs from the old one.
 */
public class StateHolder extends UpdatableObservable {

    private UserState state = UserState.UNKNOWN;

    public static final String LOG_TAG = "state";

    public StateHolder() {
        IxmeFenLog.d(LOG_TAG, "init: " + state.toString());
    }

    public synchronized UserState resolveState(Context context) {
        UserState next;

        // This flag is cleared by setState when the resolver returns non-null, and directly
        // otherwise.
        beginUpdate();
        next = getState().resolveState(context);
        if (next != null) {
            setState(next);
        } else {
            endUpdate();
        }
        return next;
    }

    public synchronized void setState(UserState state) {
        endUpdate();
        if (this.state != state) {
            IxmeFenLog.d(LOG_TAG, this.state.toString() + " --> " + state.toString());
            this.state = state;
            notifyAllObservers(this.state);
        }
    }

    public synchronized UserState getState() {
        IxmeFenLog.d(LOG_TAG, "current state: " + state.toString());
        return state;
    }
}

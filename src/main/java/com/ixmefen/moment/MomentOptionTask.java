/*
 * Runs one per-platform share request for a ContentMoment and reports the result on the UI thread.
 * Whether the task is canceled or finishes, the platform's in-flight mark is cleared. Only a
 * successful result adds the platform to the owner's confirmed set. In both cases the owner's
 * observers are notified, with this task as the data.
 */
package com.ixmefen.moment;

import com.ixmefen.api.AccessType;
import com.ixmefen.protocol.Request;
import com.ixmefen.protocol.ResultState;

import java.util.HashSet;

/**
 * 用户向分享平台分享Moment的request。
 */
public class MomentOptionTask extends ObserverTaskAdapter {
    final ContentMoment owner;
    public final SnsPlatform option;

    public MomentOptionTask(final ContentMoment moment, final Request request,
                            final SnsPlatform sharingOptions) {
        super(moment, request);
        owner = moment;
        option = sharingOptions;
    }

    @Override
    public AccessType getAccessType() {
        return AccessType.SET;
    }

    @Override
    public void onCanceledAtUIThread() {
        owner.clearInFlight(option);
        owner.notifyAllObservers(this);
    }

    @Override
    public void onFinishedAtUIThread() {
        owner.clearInFlight(option);
        if (getResultState() == ResultState.SUCCESS) {
            if (null == owner.confirmedOptions) {
                owner.confirmedOptions = new HashSet<SnsPlatform>();
            }
            owner.confirmedOptions.add(option);
        }
        owner.notifyAllObservers(this);
    }
}

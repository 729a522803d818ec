/*
 * Carries the combined share request that is sent after a ContentMoment is published. Only a
 * successful finish has any effect: it posts a SetResultSync to the app handler, which moves the
 * owner's pending platforms into its confirmed set. The other lifecycle callbacks do nothing.
 */
package com.ixmefen.moment;

import com.ixmefen.api.AbstractApiRequest;
import com.ixmefen.api.AccessType;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.protocol.Request;
import com.ixmefen.protocol.ResultState;

class MomentSetTask extends AbstractApiRequest {
    final ContentMoment owner;

    MomentSetTask(final ContentMoment moment, final Request request) {
        super(request);
        owner = moment;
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
        if (getResultState() == ResultState.SUCCESS) {
            AppComponents.getInstance().getHandler().post(new SetResultSync(this));
        }
    }

    @Override
    public void onInterrupted() {

    }

    @Override
    public void onPending() {

    }
}

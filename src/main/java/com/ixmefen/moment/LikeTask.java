/*
 * Network request for a like that is already shown locally, undone if the request fails. On a
 * nonzero protocol error code or on any I/O error it posts a rollback through the app handler,
 * which calls the moment's removeLike with this task's user and type. It then returns the base
 * handler's result, and the lifecycle callbacks do nothing.
 */
package com.ixmefen.moment;

import com.ixmefen.api.AbstractApiRequest;
import com.ixmefen.api.AccessType;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.protocol.Request;

class LikeTask extends AbstractApiRequest {
    
    final Moment moment;
    final User user;
    final BadgeType likeType;
    
    LikeTask(Moment moment_, Request request_, User user_, BadgeType likeType_) {
        super(request_);
        moment = moment_;
        user = user_;
        likeType = likeType_;
    }

    @Override
    public boolean handleProtocolError(byte errorCode) {
        // Code 0 is treated as no error, so the like stays.
        if (errorCode != 0) {
            AppComponents.getInstance().getHandler().post(new LikeResultRollback(this));
        }
        return super.handleProtocolError(errorCode);
    }

    @Override
    public boolean doOnIOError(com.ixmefen.app2.ErrorCode errorCode) {
        AppComponents.getInstance().getHandler().post(new LikeIoErrorRollback(this));
        return super.doOnIOError(errorCode);
    }

    @Override
    public AccessType getAccessType() {
        return AccessType.SET;
    }

    @Override
    public void onCanceled() {}

    @Override
    public void onExecuting() {}

    @Override
    public void onFinished() {}

    @Override
    public void onInterrupted() {}

    @Override
    public void onPending() {}
}

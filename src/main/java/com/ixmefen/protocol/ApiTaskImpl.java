/*
 * Base API task that records a ResultCode before each callback reaches its overridable hook. Each
 * final on* method sets result_ first and then calls the matching do* method, so a hook that calls
 * getResult() already sees the new state. The default failure, I/O-error and timeout hooks show a
 * toast through Toaster using getContext(), which returns null unless a subclass overrides it, and
 * then return false.
 */
package com.ixmefen.protocol;

import android.content.Context;

import com.ixmefen.app2.ErrorCode;
import com.ixmefen.app2.Toaster;
import com.ixmefen.utility.AsyncTaskImpl;

import junit.framework.Assert;

public abstract class ApiTaskImpl extends AsyncTaskImpl implements ApiTaskApi {
    public ApiTaskImpl(ApiRequest request) {
        Assert.assertNotNull(request);
        this.request_ = request;
    }
    
    @Override
    public ApiRequest getRequest() {
        return request_;
    }

    @Override
    public boolean canBeCanceled() {
        // Cancelable if the superclass allows it or the call has not finished, that is, the result
        // is still NONE or PROGRESS.
        return super.canBeCanceled() || ResultCode.NONE == result_ || ResultCode.PROGRESS == result_;
    }
    
    public boolean doOnProgress(float progress) {
        return true;
    }

    @Override
    public final boolean onProgress(float progress) {
        boolean ret = true;
        // A progress callback on a canceled task marks it FAILED and returns false without calling
        // doOnProgress.
        if (getState() == State.CANCELED) {
            ret = false;
            setResult(ResultCode.FAILED);
        } else {
            setResult(ResultCode.PROGRESS);
            ret = doOnProgress(progress);
        }
        return ret;
    }

    public boolean doOnFailed() {
        Toaster.showEmpty(getContext());
        return false;
    }

    @Override
    public final boolean onFailed() {
        setResult(ResultCode.FAILED);
        return doOnFailed();
    }

    protected ApiRequest request_;

    @Override
    public Context getContext() {
        return null;
    }

    @Override
    public ErrorCode getIOError() {
        return ioError_;
    }

    public void doOnResponse(ApiResponse response) {
        
    }

    @Override
    public final void onResponse(ApiResponse response) {
        setResult(ResultCode.SUCCESS);
        doOnResponse(response);
    }

    @Override
    public final boolean onIOError(ErrorCode error) {
        // Stored before the hook runs, so getIOError() returns it from inside doOnIOError.
        ioError_ = error;
        setResult(ResultCode.IO_ERROR);
        return doOnIOError(error);
    }

    public boolean doOnIOError(ErrorCode error) {
        Toaster.showIOError(getContext(), error);
        return false;
    }

    @Override
    public final boolean onTimeout() {
        setResult(ResultCode.TIME_OUT);
        return doOnTimeout();
    }

    @Override
    public ResultCode getResult() {
        return result_;
    }

    public void setResult(ResultCode result) {
        this.result_ = result;
    }

    public boolean doOnTimeout() {
        Toaster.showTimeout(getContext());
        return false;
    }

    protected ErrorCode ioError_;

    public ResultCode result_ = ResultCode.NONE;
}

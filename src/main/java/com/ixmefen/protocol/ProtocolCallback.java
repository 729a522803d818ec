package com.ixmefen.protocol;

import android.content.Context;

import com.ixmefen.app2.ErrorCode;
import com.ixmefen.utility.AsyncTask;

/**
 * Callback of a TCP task, the twin of ApiTaskApi. onSignal, onIOError and onTimeout return true to
 * have the consumer try again.
 */
public interface ProtocolCallback extends AsyncTask {
    public Request getRequest();
    public void onResponse(Response response);
    public boolean onSignal(byte signal);
    public ResultState getResultState();
    public boolean onIOError(ErrorCode error);
    public boolean onTimeout();
    public Context getContext();
    public ErrorCode getIOError();
    public byte getVersion();
}

/*
 * Base callback for a TCP request: each final on* callback logs the request class, stores the
 * outcome in the public result field and then calls its overridable handler. The default handlers
 * show a toast through getContext(), which returns null unless overridden, and return false.
 */
package com.ixmefen.protocol;

import android.content.Context;

import com.ixmefen.app2.ErrorCode;
import com.ixmefen.app2.Toaster;
import com.ixmefen.utility.AsyncTaskImpl;
import com.ixmefen.utility.IxmeFenLog;

import junit.framework.Assert;

public abstract class TcpTask extends AsyncTaskImpl implements ProtocolCallback {    
    /**
     * Starts at NONE and holds only the outcome of the latest callback.
     */
    public ResultState result = ResultState.NONE;
    
    @Override
    public Request getRequest() {
        return packet;
    }

    @Override
    public final void onResponse(Response response) {
        IxmeFenLog.i(LOG_TAG,"[onResponse]"+getRequest().getClass().getName());
        setResult(ResultState.SUCCESS);
        handleResponse(response);
    }

    public void handleResponse(Response response){
        
    }
    
    /**
     * A signal of 0 counts as SUCCESS and any other value as PROTOCOL_ERROR; handleProtocolError
     * runs in both cases, so an override that only reports errors must check for 0.
     */
    @Override
    public final boolean onSignal(byte signal) {
        IxmeFenLog.e(LOG_TAG,"[onProtocolError]"+getRequest().getClass().getName());
        protocolError = signal;
        if(signal==0){
            setResult(ResultState.SUCCESS);
        }else
            setResult(ResultState.PROTOCOL_ERROR);
        return handleProtocolError(signal);
    }
    
    public boolean handleProtocolError(byte signal){
        Toaster.showCodeError(getContext(), signal);
        return false;
    }

    @Override
    public ResultState getResultState() {
        return result;
    }

    public void setResult(ResultState result) {
        this.result = result;
    }

    @Override
    public final boolean onIOError(ErrorCode error) {
        IxmeFenLog.e(LOG_TAG,"[onIOError]"+getRequest().getClass().getName());
        // Stored before the handler runs, so getIOError() returns it inside doOnIOError.
        ioError_ = error;
        setResult(ResultState.IO_ERROR);
        return doOnIOError(error);
    }
    
    public boolean doOnIOError(ErrorCode error){
        Toaster.showIOError(getContext(),error);
        return false;
    }
    public boolean doOnTimeout(){
        Toaster.showTimeout(getContext());
        return false;
    }

    @Override
    public final boolean onTimeout() {
        IxmeFenLog.e(LOG_TAG,"[onTimeout]"+getRequest().getClass().getName());
        setResult(ResultState.TIME_OUT);
        return doOnTimeout();
    }

    @Override
    public Context getContext() {
        return null;
    }

    @Override
    public ErrorCode getIOError() {
        return ioError_;
    }

    @Override
    public byte getVersion() {
        return protocolError;
    }

    public static final String LOG_TAG = "tcp_task";
    
    /**
     * Asserts a non-null request, since every log line calls getRequest().getClass().
     */
    public TcpTask(Request packet){        
        Assert.assertNotNull(packet);
        this.packet = packet;
    }    
    
    protected Request packet;
    protected ErrorCode ioError_;
    protected byte protocolError; 
}

/*
 * Lifecycle contract that AsyncConsumer and AsyncQueue drive through beginExecute, endExecute and
 * cancel, plus state callbacks.
 */
package com.ixmefen.utility;

public interface AsyncTask {
    public boolean beginExecute();
    public boolean isCanceled();
    public boolean cancel();
    public boolean endExecute();
    public void    onCanceled();
    public void    onExecuting();
    public void    onFinished();
    public void    onInterrupted();
    public void    onPending();
}

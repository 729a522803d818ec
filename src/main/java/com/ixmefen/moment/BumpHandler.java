/*
 * Runs on the bump thread's looper and forwards each message to BumpThread.dispatch; an interrupt
 * during dispatch quits that looper, which ends the thread's run.
 */
package com.ixmefen.moment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/* 
 * 后台looper
 */
class BumpHandler extends Handler {
    final BumpThread owner; 
    
    BumpHandler(BumpThread owner) {
        this.owner = owner;
    }
    
    @Override
    public void handleMessage(Message msg) {
        try {
            owner.dispatch(msg); 
        }
        catch (InterruptedException e) {    
            Looper.myLooper().quit();
        }
    }
}

package com.ixmefen.utility;

import android.os.Handler;

import java.lang.ref.WeakReference;

import junit.framework.Assert;

/**
 * Owns one thread that runs a LoopRunnable, and the two hold references to each other. stop asks
 * the runnable to exit and interrupts the thread. When the loop ends, onExit posts the manager's
 * onWorkerExit to the Handler created in start.
 */
public class LoopThreadWorker {
    public interface Manager {
        public void onWorkerExit(LoopThreadWorker worker);
    }

    public LoopThreadWorker(LoopRunnable runnable) {
        Assert.assertNotNull(runnable);
        thread_ = new Thread(runnable);
        runnabel_ = runnable;
        runnabel_.setWorker(this);
    }
    
    public void onExit() {
        if (handler_ != null) {
            IxmeFenLog.d("test","worker on Exit");
            handler_.post(new Runnable(){

                @Override
                public void run() {
                    if (managerReference_ != null) {
                        Manager manager = (Manager)managerReference_.get();
                        if (manager != null) {
                            manager.onWorkerExit(LoopThreadWorker.this);
                        }
                    }    
                }
                
            });
        }
    }

    public void setManager(Manager manager) {
        managerReference_ = new WeakReference(manager);
    }
    
    public void start() {
        start(true);
    }
    
    /**
     * new Handler() binds to the calling thread's Looper, so start(true) needs a thread with a
     * Looper; with false, no exit callback is ever posted.
     */
    public void start(boolean handler) {
        if (handler) {
            handler_ = new Handler();
        }
        try {
        // A Thread starts only once, so a second start just prints the stack trace.
        thread_.start();
        } catch(IllegalThreadStateException e) {
            e.printStackTrace();
        }
    }
    
    public void stop() {
        if (runnabel_.exit()) {
            // The interrupt happens only when exit succeeded, waking a doRun blocked in sleep or
            // wait.
            thread_.interrupt();
        }
    }
    
    /**
     * Held weakly so the worker does not keep its manager alive.
     */
    WeakReference managerReference_ = null;
    private Handler handler_ = null;    
    private Thread thread_;
    private LoopRunnable runnabel_;
}

package com.ixmefen.utility;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base for a task whose run calls doRun repeatedly until exit is requested, then tells its
 * LoopThreadWorker through a weak reference.
 */
public abstract class LoopRunnable implements Runnable {

    /**
     * compareAndSet lets only the first call after a run starts succeed and return true; later
     * calls return false and change nothing.
     */
    public boolean exit() {
        if (running_.compareAndSet(true, false)) {
            exit_.set(true);
            return true;
        }       
        return false;
    }
    
    public void onExit() {
        if (workerReference_ != null) {
            LoopThreadWorker worker = (LoopThreadWorker) workerReference_.get();
            if (worker != null) {   
                worker.onExit();    
            }           
        }
    }
    
    public void setWorker(LoopThreadWorker worker) {
        workerReference_ = new WeakReference(worker);
    }
    
    private AtomicBoolean running_ = new AtomicBoolean(true);
    private AtomicBoolean exit_ = new AtomicBoolean(false);
    private WeakReference workerReference_ = null;

    public abstract void doRun();
    
    @Override
    public final void run() {
        running_.set(true);
        
        // The flag is checked only between doRun calls, so a long doRun delays the exit.
        while (!exit_.get()) {
            doRun(); 
        }   
        
        onExit();
        // Resetting the flag lets the same object be run again.
        exit_.set(false);  
    }   
}

package com.ixmefen.state;

import com.ixmefen.moment.ActivityHost;
import com.ixmefen.utility.IxmeFenLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Observable whose registration and update-flag methods all lock this instance, so they share one
 * lock with the copy and swap steps of notifyAllObservers.
 */
public class UpdatableObservable extends com.ixmefen.moment.UpdatableObservable {

    @Override
    synchronized public boolean addObserver(ActivityHost observer) {
        return super.addObserver(observer);
    }

    @Override
    synchronized public boolean removeObserver(ActivityHost observer) {
        return super.removeObserver(observer);
    }

    @Override
    synchronized public void beginUpdate() {
        super.beginUpdate();
    }

    @Override
    synchronized public void endUpdate() {
        super.endUpdate();
    }

    /**
     * Clears the update flag before notifying, so observers see isUpdating() as false. Because
     * this method is synchronized, observers here run with the lock held.
     */
    synchronized public void endUpdateAndNotify(Object argument) {
        endUpdate();
        notifyAllObservers(argument);
    }

    @Override
    synchronized public boolean isUpdating() {
        return super.isUpdating();
    }

    /* (non-Javadoc)
     * @see com.ixmefen.moment.UpdatableObservable#notifyAllObservers(java.lang.Object)
     */
    @Override
    @SuppressWarnings("unchecked")
    public void notifyAllObservers(Object arg) {
        IxmeFenLog.i("test", getClass().getName() + ": notifyAllObservers");
        ArrayList<WeakReference<ActivityHost>> observersClone = null;

        // Copy the observers under the lock so they can be notified without holding it.
        synchronized (this) {
            try {
                observersClone = (ArrayList<WeakReference<ActivityHost>>) observers_.clone();
            } catch (ClassCastException cce) {
                cce.printStackTrace();
            }
        }

        // The copy is null only if the cast failed. Then nothing is notified and the list stays as
        // it was.
        if (observersClone == null) {
            return;
        }
        ArrayList<WeakReference<ActivityHost>> notified = new ArrayList<WeakReference<ActivityHost>>(observersClone);

        // Removals here touch only the copy, so the shared list is never changed while it is being
        // walked.
        for (Iterator<WeakReference<ActivityHost>> iter = observersClone.iterator(); iter.hasNext();) {
            WeakReference<ActivityHost> reference = iter.next();
            ActivityHost observer = reference.get();
            if (observer == null) {
                IxmeFenLog.i("test", "weak reference has no object");
                iter.remove();
                continue;
            }
            IxmeFenLog.i("test", getClass().getName() + " notify to: " + observer.getClass().getName());
            if (!observer.onNotify(this, arg)) {
                iter.remove();
            }
        }

        // All observers are notified: keep only the copied observers that are still registered,
        // add those registered meanwhile, and make the copy the new list.
        synchronized (this) {
            // Observers registered right now
            ArrayList<ActivityHost> registered = new ArrayList<ActivityHost>();
            for (WeakReference<ActivityHost> wr : (ArrayList<WeakReference<ActivityHost>>) observers_) {
                ActivityHost observer = wr.get();
                if (observer != null) {
                    registered.add(observer);
                }
            }
            // Drop cleared references and observers removed meanwhile from the copy.
            for (Iterator<WeakReference<ActivityHost>> iter = observersClone.iterator(); iter.hasNext();) {
                WeakReference<ActivityHost> reference = iter.next();
                ActivityHost observer = reference.get();
                if (observer == null) {
                    iter.remove();
                    continue;
                }
                if (!registered.contains(observer)) {
                    iter.remove();
                }
            }
            // Keep observers registered while notifying, which the copy lacks.
            for (WeakReference<ActivityHost> wr : (ArrayList<WeakReference<ActivityHost>>) observers_) {
                if (wr.get() != null && !notified.contains(wr)) {
                    observersClone.add(wr);
                }
            }
            // replace observers_
            observers_ = observersClone;
        }
    }
}

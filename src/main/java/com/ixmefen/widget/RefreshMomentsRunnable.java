/*
 * Reloads the adapter from the active user's home moment list. It updates the adapter's footer for
 * the result, then hands the adapter the moments. It does nothing when no user is active or the
 * user has no home list.
 */
package com.ixmefen.widget;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.moment.StatusMomentListManager;
import com.ixmefen.moment.UserSession;

import java.util.ArrayList;

class RefreshMomentsRunnable implements Runnable {

    final MomentListAdapter adapter;
    RefreshMomentsRunnable(MomentListAdapter adapter) {
        this.adapter = adapter;
    }
    
    @Override
    public void run() {
        // get batch moments again
        UserSession sess = AppComponents.getInstance().getUserCache().getActiveUser();
        if (null != sess) {
            StatusMomentListManager momentListManager = sess.getHomeMoments();
            if (null != momentListManager) {
                // Pending moments are committed before the read, so the list handed over includes
                // them.
                momentListManager.commitPendingMoments();
                ArrayList moments = momentListManager.getMoments();                
                adapter.handleFooterView(moments, true);
                adapter.setMoments(moments);
            }
        }                            
        
    }
    
}

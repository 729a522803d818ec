/*
 * Adds editMoment, which sends an AccountRequest carrying a name and message for the active user
 * through the global parallel queue, calling beginUpdate before submitting and endUpdate only if
 * the submission is refused.
 */
package com.ixmefen.moment;

import android.text.TextUtils;

import com.ixmefen.api.TaskType;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.h.request.AccountRequest;

import junit.framework.Assert;

public class EditableMoment extends UpdatableObservable {
    
    public boolean editMoment(String name, String message) {
        // Both arguments must be non-empty; the assertion throws otherwise.
        Assert.assertTrue(!TextUtils.isEmpty(name) && !TextUtils.isEmpty(message));
        boolean ret = true;
        // While an update runs the call returns true without sending anything; false means no
        // active session or a refused submission.
        if (!isUpdating()) {
            UserSession session = AppComponents.getInstance().getUserCache().getActiveUser();
            if (session == null) {
                ret = false;
            } else {
                AccountRequest request = new AccountRequest(session, name, message);
                ObserverTaskListener task = new ObserverTaskListener(this, request);
                beginUpdate();
                if (!AppComponents.getInstance().getRequestManager().submitTask(TaskType.PARALLEL_TASK, 
                                                                            "queue_global", task)) {
                    endUpdate();
                    ret = false;
                }
            }
        }
        return ret;
    }
}

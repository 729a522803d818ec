/*
 * Batches profile refreshes for users. updateFlaggedUsers gathers the users that lack data and
 * merges their missing flags, then updateUsers builds one GetUserProfilesRequest for them and
 * submits it to the global parallel queue. The batch's updating state, inherited from
 * UpdatableObservable, keeps a second request from starting while one runs, and
 * UsersUpdateCallback applies the response to the users by position.
 */
package com.ixmefen.moment;

import java.util.ArrayList;

import com.ixmefen.api.TaskType;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.h.request.GetUserProfilesRequest;
import junit.framework.Assert;

public class MomentUpdateBatch extends UpdatableObservable {

    /**
     * Batch update `users` with server data specified by `flags`.
     * Nothing is started while an update is already running.
     * @param users the array of users to update.
     * @param flags server update flags.
     * @return false if the update task could not be queued, true otherwise.
     */
    public boolean updateUsers(User[] users, short flags) {
        Assert.assertNotNull(users);
        Assert.assertTrue(users.length > 0);
        boolean success = true;
        // While an update runs nothing is sent and the call still returns true.
        if(!isUpdating()) {
            // Falls back to the stored user state when no user is active.
            UserSession session = AppComponents.getInstance().getUserCache().getActiveUser();
            if(session == null) {
                session = AppComponents.getInstance().getUserCache().getUserState();
            }
            // IDs follow array order; the callback matches response items back to users by this
            // same position.
            long[] userIds = new long[users.length];
            for(int i=0; i<userIds.length; ++i) {
                userIds[i] = users[i].getUserId();
            }
            GetUserProfilesRequest request = new GetUserProfilesRequest(
                    session,
                    flags,
                    userIds);
            UsersUpdateCallback callback = new UsersUpdateCallback(this, request, users, flags);
            // Marked as updating before submitting, so a call arriving during the request is
            // skipped; if submitTask refuses the task, the mark is undone and false is returned.
            beginUpdate();
            success = AppComponents.getInstance().getRequestManager().submitTask(TaskType.PARALLEL_TASK, "queue_global", callback);
            if(!success) {
                endUpdate();
            }
        }
        return success;
    }
    
    public boolean updateFlaggedUsers(final User[] users) {
        ArrayList<User> updateList = new ArrayList<User>();
        short flags = 0;
        // Users already updating are skipped; flags becomes the OR of the remaining users' missing
        // flags, so every listed user is requested with the union, e.g. missing 0x1 and 0x4 gives
        // 0x5 for both.
        for(User user : users) {
            if(user.isUpdating()) {
                continue;
            }
            short missingFlags = user.getMissingFlags();
            if(missingFlags != 0) {
                flags |= missingFlags;
                updateList.add(user);
            }
        }
        // With nothing missing no request is made and true is returned, which also keeps
        // updateUsers' non-empty assertion from firing.
        if(updateList.isEmpty()) {
            return true;
        }
        else {
            User[] updateArray = updateList.toArray(new User[updateList.size()]);
            return updateUsers(updateArray, flags);
        }
    }
}

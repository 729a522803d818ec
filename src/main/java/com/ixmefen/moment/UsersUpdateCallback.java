/*
 * Callback for a MomentUpdateBatch profile request: on the UI thread it applies each returned item
 * to the user at the same index with the requested flags, and it reports GET as its access type.
 */
package com.ixmefen.moment;

import com.ixmefen.api.AccessType;
import com.ixmefen.protocol.Request;
import com.ixmefen.protocol.Response;
import com.ixmefen.net.response.ItemArrayResponse;
import junit.framework.Assert;

class UsersUpdateCallback extends ObserverTaskAdapter {
    UsersUpdateCallback(MomentUpdateBatch batch, Request request, final User[] users, final short flags) {
        super(batch, request);
        this.batch = batch;
        this.users = users;
        this.flags = flags;
    }

    final User[] users;
    final short flags;
    final MomentUpdateBatch batch;

    @Override
    public void onResultAtUIThread(Response response) {
        try {
            ItemArrayResponse array = (ItemArrayResponse)response;
            // The response must hold exactly one item per requested user, in request order; a
            // response of any other type is printed and ignored.
            Assert.assertEquals(users.length, array.items.length);
            for(int i=0; i<users.length; ++i) {
                users[i].applyResponse(array.items[i], flags);
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public AccessType getAccessType() {
        return AccessType.GET;
    }
}

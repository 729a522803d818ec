/*
 * Completes a text post on the UI thread. The server's PageCursor supplies the poster's id and
 * time, then the poster is added to the moment's comment store and the moment's comment count is
 * raised.
 */
package com.ixmefen.moment;

import com.ixmefen.api.AccessType;
import com.ixmefen.protocol.Request;
import com.ixmefen.protocol.Response;
import com.ixmefen.net.response.PageCursor;

class TextPostTask extends ObserverTaskAdapter {
    final TextPoster owner;
    final Moment moment;
    
    TextPostTask(TextPoster owner, Request req, Moment moment) {
        super(owner, req);
        this.owner = owner;
        this.moment = moment;
    }

    @Override
    public void onResultAtUIThread(Response resp) {
        try {
            // Any other response type only prints a stack trace and leaves the moment unchanged.
            PageCursor c = (PageCursor)resp;
            
            owner.setIdAndTime(c.timestamp, c.pageIndex);
            
            // add to moment
            moment.getCommentStore().addItem(owner);
            
            // after adding, update comments number
            moment.incrementCommentCount();
        }
        catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public AccessType getAccessType() {
        return AccessType.SET;
    }
}

/*
 * Feed item built from a FeedEvent; describe fills the friend_request_item_format string resource
 * with the name of the user held by UserBasedItem.
 */
package com.ixmefen.moment;

import android.content.Context;

import com.xd.jiaoyin.R;
import com.ixmefen.net.response.FeedEvent;

public class FriendRequestItem extends UserBasedItem {
    private static final long serialVersionUID = -1238714363209779069L;

    public FriendRequestItem(FeedEvent event) {
        super(event);
    }

    @Override
    public String describe(Context context) {
        return String.format(context.getResources().getString(
                R.string.friend_request_item_format), getUser().getName());
    }
}

package com.ixmefen.net.response;

import com.ixmefen.moment.FriendAcceptItem;
import com.ixmefen.moment.FriendRequestItem;
import com.ixmefen.moment.MomentCommentItem;
import com.ixmefen.moment.MomentContactItem;
import com.ixmefen.moment.MomentMediaItem;
import com.ixmefen.moment.MomentPhotoItem;
import com.ixmefen.moment.MomentReactionItem;
import com.ixmefen.moment.MomentTextItem;
import com.ixmefen.moment.UserBasedItem;

/**
 * The kind of a push event, as the int that starts it. Each kind builds its push item.
 */
public enum EventKind {
    FRIEND_REQUEST(1) {
        public UserBasedItem createItem(FeedEvent event) { return new FriendRequestItem(event); }
    },
    FRIEND_WITH(2) {
        public UserBasedItem createItem(FeedEvent event) { return new FriendAcceptItem(event); }
    },
    CREATE_MOMENT(3) {
        public UserBasedItem createItem(FeedEvent event) { return new MomentMediaItem(event); }
    },
    COMMENT(4) {
        public UserBasedItem createItem(FeedEvent event) { return new MomentTextItem(event); }
    },
    REPLY(5) {
        public UserBasedItem createItem(FeedEvent event) { return new MomentCommentItem(event); }
    },
    TAGGED(6) {
        public UserBasedItem createItem(FeedEvent event) { return new MomentPhotoItem(event); }
    },
    MOOD(7) {
        public UserBasedItem createItem(FeedEvent event) { return new MomentReactionItem(event); }
    },
    CONTACT_JOIN(8) {
        public UserBasedItem createItem(FeedEvent event) { return new MomentContactItem(event); }
    };

    private int code;

    EventKind(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public abstract UserBasedItem createItem(FeedEvent event);
}

package com.ixmefen.protocol;

import android.text.TextUtils;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.data.UserCache;
import com.ixmefen.moment.FeedItem;
import com.ixmefen.moment.ActivityRecord;
import com.ixmefen.moment.SocialAccountItem;
import com.ixmefen.moment.User;
import com.ixmefen.moment.UserAddressItem;
import com.ixmefen.moment.UserEntry;
import com.ixmefen.moment.UserNotice;
import com.ixmefen.moment.UserProfileUpdate;

import java.util.ArrayList;

/**
 * The kind of an activity record (FriendListParser). Each kind builds its list item and names the
 * users the item shows.
 */
public enum RecordType {
    VISITED(1) {
        public ActivityRecord createFeedItem(MessageInfo info) { return new UserNotice(info); }
        long[] userIds(MessageInfo info) { return new long[] { info.userId }; }
    },
    CONTACT_JOIN(2) {
        public ActivityRecord createFeedItem(MessageInfo info) { return new UserEntry(info); }
        long[] userIds(MessageInfo info) { return new long[] { info.userId }; }
    },
    CONTACT_JOIN_EX(3) {
        public ActivityRecord createFeedItem(MessageInfo info) { return new SocialAccountItem(info); }
        long[] userIds(MessageInfo info) { return new long[] { info.userId }; }
    },
    TAGGED(4) {
        public ActivityRecord createFeedItem(MessageInfo info) { return new UserProfileUpdate(info); }
        long[] userIds(MessageInfo info) { return new long[] { info.momentOwnerId }; }
    },
    MOOD(5) {
        public ActivityRecord createFeedItem(MessageInfo info) { return new UserAddressItem(info); }
        long[] userIds(MessageInfo info) { return new long[] { info.replyTime, info.momentOwnerId }; }
    },
    COMMENT(6) {
        public ActivityRecord createFeedItem(MessageInfo info) { return new FeedItem(info); }
        long[] userIds(MessageInfo info) { return new long[] { info.groupId, info.momentOwnerId }; }
    };

    private byte value;

    RecordType(int value) {
        this.value = (byte) value;
    }

    public byte getValue() {
        return value;
    }

    public abstract ActivityRecord createFeedItem(MessageInfo info);

    abstract long[] userIds(MessageInfo info);

    /**
     * Adds each user the record shows that is not cached or has no name yet.
     */
    public void collectUsers(MessageInfo info, ArrayList users) {
        UserCache cache = AppComponents.getInstance().getUserCache();
        for (long id : userIds(info)) {
            User u = cache.getUser(id);
            if (u == null) {
                users.add(new User(id));
            } else if (TextUtils.isEmpty(u.getName()) && !users.contains(u)) {
                users.add(u);
            }
        }
    }
}

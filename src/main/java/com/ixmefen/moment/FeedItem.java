/*
 * Turns a MessageInfo into a feed activity record. The message's targetId becomes the timestamp,
 * its groupId selects the user, its title becomes the text, and its momentId, momentOwnerId and
 * content build the MomentEntry. The title and subtitle are built from these values.
 */
package com.ixmefen.moment;

import android.content.Context;

import com.xd.jiaoyin.R;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.protocol.MessageInfo;

public class FeedItem extends ActivityRecord {
        private long timestamp = 0;
        private User user_;
        private String text_;
        private MomentEntry moment;
        public FeedItem(MessageInfo info) {
                super(info);
                timestamp = info.targetId;
                // A user missing from the cache falls back to a new User that holds only the id.
                user_ = AppComponents.getInstance().getUserCache().getUser(info.groupId);
                if (user_ == null) {
                        user_ = new User(info.groupId);
                }
                text_ = info.title;
                moment = new MomentEntry(info.momentId, info.momentOwnerId,info.content);
        }
        public long getTimestamp() { 
                return timestamp;
        }
        @Override
        public MomentEntry getEntry() {
                return moment;
        }

        @Override
        public String getTitle(Context context) {
                // Fills the resource format string with the user's name first and then the text.
                return String.format(context.getString(R.string.feed_item_title_format), getUser().getName(), getText());
        }
        @Override
        public String getSubtitle(Context context) {
                return moment.describe(context);
        }
        public String getText() {
                return text_;
        }
        @Override
        public User getUser() {
                return user_;
        }
}

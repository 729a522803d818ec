/*
 * Feed item for a comment on a moment: it keeps the comment text and the owner of the commented
 * moment, both taken from the event, with the owner's ID read from tertiaryId.
 */
package com.ixmefen.moment;

import android.content.Context;
import android.text.TextUtils;

import com.xd.jiaoyin.R;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.net.response.FeedEvent;

public class MomentCommentItem extends MomentBasedItem {
    
    private static final long serialVersionUID = -2710686105234029793L;
    
    /**
     * Transient, so it is not serialized with the item; momentOwnerUserID_ keeps the owner's ID
     * across serialization.
     */
    private transient User momentOwner;
    private long momentOwnerUserID_;
    private String text_;

    public void setMomentOwner(User owner) {
        this.momentOwner = owner;
    }

    public User getMomentOwner() {
        return this.momentOwner;
    }

    public long getMomentOwnerUserID() {
        return this.momentOwnerUserID_;
    }

    public MomentCommentItem(FeedEvent event) {
        super(event);
        this.text_ = event.text;
        // Owner is looked up in the user cache first; on a miss a bare User built from the ID
        // stands in, so momentOwner is non-null after construction.
        momentOwner = AppComponents.getInstance().getUserCache().getUser(event.tertiaryId);
        if(momentOwner == null) {
            momentOwner = new User(event.tertiaryId);
        }
        momentOwnerUserID_ = event.tertiaryId;
    }

    public String getText() {
        return this.text_;
    }

    @Override
    public long getUserId(UserSession session) {
        // Returns the ID of the moment's owner, not of the commenter held by getUser.
        return momentOwner.getUserId();
    }

    @Override
    public String describe(Context context) {
        String username = this.getUser().getName();
        String text = this.getText();
        // Yields an empty string when either the commenter's name or the comment text is null or
        // empty, instead of a half-filled sentence.
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(text)) {
            String desp = context.getResources().getString(
                    R.string.moment_comment_item_format);
            return String.format(desp, username, text);
        } else {
            return "";
        }
    }
}

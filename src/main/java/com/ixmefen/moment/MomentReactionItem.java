/*
 * Moment item for a reaction to a moment. The constructor maps the event's mood code through
 * LinkType to a BadgeType, and describe joins a reaction-specific format with a localized name for
 * the moment kind.
 */
package com.ixmefen.moment;

import android.content.Context;

import com.xd.jiaoyin.R;
import com.ixmefen.protocol.LinkType;
import com.ixmefen.protocol.MomentType;
import com.ixmefen.net.response.FeedEvent;
import junit.framework.Assert;

public class MomentReactionItem extends MomentBasedItem {
    private static final long serialVersionUID = -1836037453501766508L;
    private BadgeType reaction = BadgeType.NONE;

    public MomentReactionItem(FeedEvent event) {
        super(event);
        // Scans every LinkType for one whose value equals mood; with no match reaction stays NONE,
        // and with several the last wins.
        for (LinkType _reaction : LinkType.values()) {
            if (_reaction.getValue() == event.mood) {
                this.reaction = _reaction.getBadgeType();
            }
        }
    }

    public BadgeType getReaction() {
        return reaction;
    }

    @Override
    public long getUserId(UserSession session) {
        // Uses the session's user rather than the item's user as the ID.
        return session.getUser().getUserId();
    }

    @Override
    public String describe(Context context) {
        // Ten formats in the same order as the badge checks below: position i belongs to the i-th
        // badge tested.
        int title[] = new int[] { R.string.reaction_like_format,
                R.string.reaction_enjoy_format,
                R.string.reaction_despise_format,
                R.string.reaction_perspiration_format,
                R.string.reaction_dig_out_format,
                R.string.reaction_sad_format,
                R.string.reaction_shock_format,
                R.string.reaction_pity_format,
                R.string.reaction_envy_format,
                R.string.reaction_dizzy_format };
        // Starts at -1 so that no badge is silently given a format it does not own.
        int index = -1;
        if (this.reaction == BadgeType.LIKE) {
            index = 0;
        } else if (this.reaction == BadgeType.ENJOY) {
            index = 1;
        } else if (this.reaction == BadgeType.DESPISE) {
            index = 2;
        } else if (this.reaction == BadgeType.PERSPIRATION) {
            index = 3;
        } else if (this.reaction == BadgeType.DIG_OUT) {
            index = 4;
        } else if (this.reaction == BadgeType.SAD) {
            index = 5;
        } else if (this.reaction == BadgeType.SHOCK) {
            index = 6;
        } else if (this.reaction == BadgeType.PITY) {
            index = 7;
        } else if (this.reaction == BadgeType.ENVY) {
            index = 8;
        } else if (this.reaction == BadgeType.DIZZY) {
            index = 9;
        } else {
            // NONE or any unlisted badge fails this assertion, which throws before title[-1] could
            // be read.
            Assert.assertTrue(false);
        }

        // Defaults to 0, so a null or unlisted moment type is named with the first tip_moment_type
        // entry.
        int type_index = 0;
        MomentType momentType = this.getMomentType();
        if (momentType == MomentType.TEXT) {
            type_index = 0;
        } else if (momentType == MomentType.PHOTO) {
            type_index = 1;
        } else if (momentType == MomentType.VIDEO) {
            type_index = 2;
        } else if (momentType == MomentType.PLACE) {
            type_index = 3;
        }
        String username = this.getUser().getName();
        // tip_moment_type needs at least four entries, ordered text, photo, video, place, to match
        // type_index.
        String type_str = context.getResources().getStringArray(
                R.array.tip_moment_type)[type_index];
        String desc = context.getResources().getString(title[index]);
        // Format takes the user name first and the moment kind second; e.g. LIKE on a PHOTO moment
        // fills reaction_like_format with the name and tip_moment_type[1].
        desc = String.format(desc, username, type_str);
        return desc;
    }
}

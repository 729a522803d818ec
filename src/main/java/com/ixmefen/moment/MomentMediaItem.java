/*
 * Moment item for a text, photo or video post whose getUserId returns the item's own user;
 * describe picks a format string by moment kind.
 */
package com.ixmefen.moment;

import android.content.Context;

import com.xd.jiaoyin.R;
import com.ixmefen.protocol.MomentType;
import com.ixmefen.net.response.FeedEvent;

public class MomentMediaItem extends MomentBasedItem {

    private static final long serialVersionUID = -493332908090026968L;

    public MomentMediaItem(FeedEvent event) {
        super(event);
    }

    @Override
    public long getUserId(UserSession session) {
        return this.getUser().getUserId();
    }

    @Override
    public String describe(Context context) {
        // Format strings indexed by moment kind: 0 text, 1 photo, 2 video.
        int title[] = new int[] { 
                R.string.moment_media_text_format,
                R.string.moment_media_photo_format, 
                R.string.moment_media_video_format 
                };

        // Index starts at 0, so a null momentType or one not listed below, such as PLACE, is
        // described with the text format.
        int index = 0;
        MomentType momentType = this.getMomentType();
        if (momentType == MomentType.TEXT){
            index = 0;
        }
        else if (momentType == MomentType.PHOTO){
            index = 1;
        }
        else if (momentType == MomentType.VIDEO){
            index = 2;
        }
        String desp = context.getResources().getString(title[index]);
        desp = String.format(desp, this.getUser().getName());
        return desp;
    }
}

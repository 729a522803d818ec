/*
 * Moment item for a photo post: getUserId returns the item's own user, and describe fills
 * moment_photo_item_format with that user's name.
 */
package com.ixmefen.moment;

import android.content.Context;

import com.xd.jiaoyin.R;
import com.ixmefen.net.response.FeedEvent;

public class MomentPhotoItem extends MomentBasedItem {

    private static final long serialVersionUID = -1777555903621793698L;

    public MomentPhotoItem(FeedEvent event) {
        super(event);
    }

    @Override
    public long getUserId(UserSession session) {
      return this.getUser().getUserId();
  }

    @Override
    public String describe(Context context) {
        String title = context.getResources().getString(
                R.string.moment_photo_item_format);
        return String.format(title, getUser().getName());
    }
}

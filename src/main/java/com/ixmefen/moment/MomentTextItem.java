/*
 * Moment item carrying the event's text; describe fills moment_text_item_format with the item
 * user's name and that text.
 */
package com.ixmefen.moment;

import android.content.Context;

import com.xd.jiaoyin.R;
import com.ixmefen.net.response.FeedEvent;

public class MomentTextItem extends MomentBasedItem {
    private static final long serialVersionUID = 723132720900855718L;
    private String text_;

    public MomentTextItem(FeedEvent event) {
        super(event);
        this.text_ = event.text;
    }

    public String getText() {
        return text_;
    }

    @Override
    public long getUserId(UserSession session) {
        return session.getUser().getUserId();
    }

    @Override
    public String describe(Context context) {
        String title = context.getResources().getString(
                R.string.moment_text_item_format);
        return String.format(title, getUser().getName(), this.getText());
    }
}

/*
 * Binds one ActivityRecord into a row inflated from activity_view. bind picks the avatar and
 * badge, then fills the subtitle, text, relative time and preview in turn. Each of these goes
 * through its own protected setter, which looks up its child view by id. An empty subtitle or text
 * hides that view, and the preview is shown only for an entry with a photo or video.
 */
package com.ixmefen.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmefen.moment.ActivityRecord;
import com.ixmefen.moment.BadgeType;
import com.ixmefen.moment.MomentEntry;
import com.ixmefen.moment.User;
import com.ixmefen.moment.UserAddressItem;
import com.ixmefen.utility.Date;
import com.xd.jiaoyin.R;

import junit.framework.Assert;

/**
 * Row for one ActivityRecord, showing the avatar, subtitle, text, relative time and an optional
 * image preview.
 */
public class ActivityView extends RelativeLayout {

    public ActivityView(Context context) {
        super(context);
        init(context);
    }

    public ActivityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ActivityView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Inflates into this layout itself, so the ids the setters look up are children of this
        // view.
        LayoutInflater.from(context).inflate(R.layout.activity_view, this);
    }

    public void bind(ActivityRecord activity) {
        Assert.assertNotNull(activity);
        Assert.assertNotNull(activity.getUser());
        // Address-book items carry their own user and badge pair, while all other records show
        // getUser with no badge.
        if (activity instanceof UserAddressItem) {
            UserAddressItem addressBookItem = (UserAddressItem) activity;
            Pair<User, BadgeType> userPair = addressBookItem.getUserPair();
            setUserAvatar(userPair.first, userPair.second);
        } else {
            setUserAvatar(activity.getUser(), BadgeType.NONE);
        }
        setSubtitle(activity.getSubtitle(getContext()));
        setTextContent(activity.getTitle(getContext()));
        setTime(activity.getCreatedDate());
        bindImages(activity.getEntry());
    }

    protected void setUserAvatar(User user, BadgeType badgeType) {
        // Finds the avatar child on every call rather than caching it.
        MoodAvatarButtonView avatar = (MoodAvatarButtonView) findViewById(R.id.activity_button_user);
        avatar.setUserWithBadge(user, badgeType);
    }

    protected void setTextContent(String textContent) {
        RichTextView textView = (RichTextView) findViewById(R.id.activity_text_content);
        // Null or empty text is cleared as well as hidden, so a reused row shows no old text.
        if (textContent == null || textContent.length() == 0) {
            textView.setText("");
            textView.setVisibility(GONE);
        } else {
            textView.setVisibility(VISIBLE);
            textView.setRichText(textContent);
        }
    }

    protected void setTime(Date date) {
        // A null date fails the assertion instead of showing an empty time.
        Assert.assertNotNull(date);
        RelativeTimeTextView relativeTimeTextView = (RelativeTimeTextView) findViewById(R.id.activity_text_time);
        relativeTimeTextView.setDate(date);
    }

    protected void setSubtitle(String subtitle) {
        TextView subtitleView = (TextView) findViewById(R.id.activity_text_subtitle);
        if (TextUtils.isEmpty(subtitle)) {
            subtitleView.setText("");
            subtitleView.setVisibility(GONE);
        } else {
            subtitleView.setVisibility(VISIBLE);
            subtitleView.setText(subtitle);
        }
    }

    protected void bindImages(MomentEntry entry) {
        // A null entry returns before touching the preview, so its visibility and image stay as
        // the last bind left them.
        if (entry == null) {
            return;
        }
        ImagePreviewView imageView = (ImagePreviewView) findViewById(R.id.preview_image);
        // A photo wins over a video, and the video goes through the same setPhoto call.
        if (entry.photo != null) {
            imageView.setVisibility(VISIBLE);
            imageView.setPhoto(entry.photo);
        } else if (entry.video != null) {
            imageView.setVisibility(VISIBLE);
            imageView.setPhoto(entry.video);
        } else {
            imageView.setVisibility(GONE);
        }
    }

}

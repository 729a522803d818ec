package com.ixmefen.moment;

import android.content.Context;

import com.xd.jiaoyin.R;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.protocol.MessageInfo;

public class UserNotice extends ActivityRecord {
    
    private User user = null;

    /**
     * The cached user is used when the tracker knows the id; otherwise a bare User holding
     * only the id is created.
     */
    public UserNotice(MessageInfo proto) {
        super(proto);
        user = AppComponents.getInstance().getUserCache().getUser(proto.userId);
        if (user == null) {
            user = new User(proto.userId);
        }
    }

    @Override
    public String getTitle(Context context) {
        return String.format(context.getString(R.string.user_notice_format), getUser().getName());
    }

    @Override
    public User getUser() {
        return user;
    }
}

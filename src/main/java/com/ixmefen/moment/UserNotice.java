package com.ixmefen.moment;

import android.content.Context;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.protocol.MessageInfo;

public class UserNotice extends Moment2 {
    
    private UserInfo user = null;

    /**
     * The cached user is used when the tracker knows the id; otherwise a bare UserInfo holding
     * only the id is created.
     */
    public UserNotice(MessageInfo proto) {
        super(proto);
        user = AppComponents.getInstance().getLocationTracker().getUserById(proto.userId);
        if (user == null) {
            user = new UserInfo(proto.userId);
        }
    }

    @Override
    public String getTitle(Context context) {
        return String.format(context.getString(2131427425), getUser().getName());
    }

    @Override
    public UserInfo getUser() {
        return user;
    }
}

package com.xd.jiaoyin;

import android.view.View;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.app2.AppPreferences;
import com.ixmefen.moment.User;
import com.ixmefen.moment.UserSession;

/*package-local*/ class GuideInviteClickListener implements View.OnClickListener {

    final GuideAddFriendsActivity activity;

    /*package-local*/ GuideInviteClickListener(final GuideAddFriendsActivity activity) {
        this.activity = activity;
    }

    /**
     * Stores 2 for the current user through setBeginnersGuideStep, then always goes home, even with no
     * session or no user.
     */
    @Override
    public void onClick(final View view) {
        final AppComponents appComponents = AppComponents.getInstance();
        final UserSession userSession = appComponents.getUserCache().getActiveUser();
        if (null != userSession) {
            User user = userSession.getUser();
            if (null != user) {
                AppPreferences.setBeginnersGuideStep(activity, user.getUserId(), 2);
            }
        }
        activity.goHome(true);
    }

}

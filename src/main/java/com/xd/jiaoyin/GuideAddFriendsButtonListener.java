/*
 * Click listener that makes the guide activity show its friend list.
 */
package com.xd.jiaoyin;

import android.view.View;

/*package-local*/ class GuideAddFriendsButtonListener implements View.OnClickListener {

    final GuideAddFriendsActivity activity;

    /*package-local*/ GuideAddFriendsButtonListener(final GuideAddFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        activity.showFriendList();
    }

}

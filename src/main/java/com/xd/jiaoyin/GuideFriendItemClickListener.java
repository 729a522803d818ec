/*
 * Handles a tap on a guide friend row. It reads the user from the row's avatar view and navigates
 * to that user's JiaoyinActivity profile through the shared navigateCurrent helper.
 */
package com.xd.jiaoyin;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ixmefen.app.Activity;
import com.ixmefen.moment.User;
import com.ixmefen.widget.AvatarButtonView;

/*package-local*/ class GuideFriendItemClickListener implements AdapterView.OnItemClickListener {

    final GuideAddFriendsActivity activity;

    /*package-local*/ GuideFriendItemClickListener(final GuideAddFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        final AvatarButtonView avatarView = (AvatarButtonView)view.findViewById(R.id.avatar);
        // Rows without an avatar view, or avatars with no user bound, are ignored, so the tap does
        // nothing.
        if (null != avatarView) {
            final User user = avatarView.getUser();
            if (null != user) {
                final Intent intent = new Intent(activity, JiaoyinActivity.class);
                // The user id comes from the bound User, not from the adapter row id.
                intent.putExtra(JiaoyinActivity.USER_ID_KEY, user.getUserId());
                Activity.navigateCurrent(intent);
            }
        }
    }

}

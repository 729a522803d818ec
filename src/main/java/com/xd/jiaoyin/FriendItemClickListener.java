/*
 * Row tap in AddFriendActivity's list: reads the User bound to the row's avatar view and opens
 * that user's JiaoyinActivity profile by id.
 */
package com.xd.jiaoyin;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ixmefen.app.Activity;
import com.ixmefen.moment.User;
import com.ixmefen.widget.AvatarButtonView;

class FriendItemClickListener implements AdapterView.OnItemClickListener
{
    final AddFriendActivity activity;

    FriendItemClickListener(AddFriendActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        AvatarButtonView avatarView = (AvatarButtonView)view.findViewById(R.id.avatar);
        // Rows without an avatar view, or with no user bound to it, are ignored.
        if (avatarView != null)
        {
            User user = avatarView.getUser();
            if (user != null)
            {
                Intent intent = new Intent(activity, JiaoyinActivity.class);
                intent.putExtra(JiaoyinActivity.USER_ID_KEY, user.getUserId());
                // Navigation goes through the shared Activity helper instead of this activity.
                Activity.navigateCurrent(intent);
            }
        }
    }
}

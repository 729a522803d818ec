/*
 * Click handler that builds an explicit intent for ContactActivity and passes it to the activity's
 * toNext to move to that screen.
 */
package com.xd.jiaoyin;

import android.content.Intent;
import android.view.View;

class AddFriendContactClickListener implements View.OnClickListener {
    final AddFriendActivity activity;

    AddFriendContactClickListener(AddFriendActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(activity, ContactActivity.class);
        activity.toNext(intent);
    }
}

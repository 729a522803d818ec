package com.xd.jiaoyin;

import android.view.View;
import android.widget.ListView;

/**
 * The "nearby" item of the add-friend screen. The nearby users are listed on the same screen below
 * the items, so the tap scrolls the list to the first of them.
 */
class AddFriendLbsClickListener implements View.OnClickListener {
    final AddFriendActivity activity;

    AddFriendLbsClickListener(AddFriendActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        ListView list = (ListView) activity.findViewById(R.id.guide_add_friend_item_actlist);
        if (list != null) {
            list.setSelection(list.getHeaderViewsCount());
        }
    }
}

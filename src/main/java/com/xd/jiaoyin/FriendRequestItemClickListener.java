/*
 * Opens the JiaoyinActivity profile screen for a tapped friend-request row, passing the row id as
 * the user id and starting it through the activity's toNext.
 */
package com.xd.jiaoyin;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/*package-local*/ class FriendRequestItemClickListener implements AdapterView.OnItemClickListener {

    final FriendRequestActivity activity;

    /*package-local*/ FriendRequestItemClickListener(final FriendRequestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        final Intent intent = new Intent(activity.getApplicationContext(), JiaoyinActivity.class);
        // The adapter's row id is used directly as the user id.
        intent.putExtra(JiaoyinActivity.USER_ID_KEY, id);
        activity.toNext(intent);
    }

}

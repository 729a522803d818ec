/*
 * Opens the JiaoyinActivity profile for a tapped friend-request row on the handling screen. The
 * adapter row id is passed as the user id.
 */
package com.xd.jiaoyin;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/*package-local*/ class HandleRequestItemClickListener implements AdapterView.OnItemClickListener {

    final HandleFriendRequestActivity activity;

    /*package-local*/ HandleRequestItemClickListener(final HandleFriendRequestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        final Intent intent = new Intent(activity.getApplicationContext(), JiaoyinActivity.class);
        // The row id is sent as the user id without any lookup.
        intent.putExtra(JiaoyinActivity.USER_ID_KEY, id);
        activity.toNext(intent);
    }

}

/*
 * Back-button listener that returns to the previous screen through the activity's toPrev.
 */
package com.xd.jiaoyin;

import android.view.View;

/*package-local*/ class HandleRequestBackClickListener implements View.OnClickListener {

    final HandleFriendRequestActivity activity;

    /*package-local*/ HandleRequestBackClickListener(final HandleFriendRequestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        activity.toPrev();
    }

}

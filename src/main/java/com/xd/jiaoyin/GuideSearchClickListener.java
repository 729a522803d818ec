/*
 * Click listener that starts the guide activity's search through onSearchRequested.
 */
package com.xd.jiaoyin;

import android.view.View;

/*package-local*/ class GuideSearchClickListener implements View.OnClickListener {

    final GuideAddFriendsActivity activity;

    /*package-local*/ GuideSearchClickListener(final GuideAddFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        activity.onSearchRequested();
    }

}

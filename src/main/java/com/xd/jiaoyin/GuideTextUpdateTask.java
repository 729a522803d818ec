/*
 * A Runnable that switches the given text view to the "guide done" string the first time it runs.
 */
package com.xd.jiaoyin;

import com.ixmefen.widget.FlatTextView;

/*package-local*/ class GuideTextUpdateTask implements Runnable {

    final GuideAddFriendsActivity activity;
    final FlatTextView view;

    /*package-local*/ GuideTextUpdateTask(final GuideAddFriendsActivity activity, final FlatTextView view) {

        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        // isSearching acts as a one-shot flag: after the first run it is set, so the text is not
        // set again.
        if (!activity.isSearching) {
            activity.isSearching = true;
            view.setText(activity.getResources().getString(R.string.guide_done));
        }
    }

}

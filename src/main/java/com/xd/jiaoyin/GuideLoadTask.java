/*
 * A Runnable that finishes location loading on the guide screen. It marks location as available
 * and stops listening. Then it swaps the loading footer for either the recommended users or an
 * empty footer.
 */
package com.xd.jiaoyin;

import android.view.View;

/*package-local*/ class GuideLoadTask implements Runnable {

    final GuideAddFriendsActivity activity;

    /*package-local*/ GuideLoadTask(final GuideAddFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
            // Setting the flag first means only the first run does any work; later runs see it set
            // and return.
            if (!activity.locationAvailable) {
                activity.locationAvailable = true;
                activity.stopLocationListening();
                // The footer is updated only when the adapter exists, no friend requests are
                // pending, the loading footer is visible, and no social-network fetch is in
                // progress.
                if (null != activity.friendAdapter && activity.pendingRequests.isEmpty()) {
                    if (activity.locationAvailable) {
                        if (null != activity.loadingFooter) {
                            if (View.VISIBLE == activity.loadingFooter.getVisibility()) {
                                if (!activity.snsFetching) {
                                    activity.removeLoadingFooter();
                                    if (activity.recommendedList.isEmpty()) {
                                        activity.addEmptyFooter();
                                    } else {
                                        // If the adapter reports that appending did not refresh
                                        // the list, the empty footer is shown as well.
                                        boolean refreshed = activity.friendAdapter.appendSecondaryItems(activity.recommendedList);
                                        if (!refreshed) {
                                            activity.addEmptyFooter();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

    }

}

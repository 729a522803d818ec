/*
 * Receives the result of an update check and shows the update dialog only when an update is
 * available.
 */
package com.xd.jiaoyin;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/*package-local*/ class HomeUpdateListener implements UmengUpdateListener {

    final HomeActivity activity;

    /*package-local*/ HomeUpdateListener(final HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUpdateReturned(final int updateStatus, final UpdateResponse updateInfo) {
        switch (updateStatus) {
            // Status 0 is the only case acted on; every other status is ignored without notice.
            case 0: // has update
                UmengUpdateAgent.showUpdateDialog(activity, updateInfo);
                break;
            default:
                break;
        }
    }

}

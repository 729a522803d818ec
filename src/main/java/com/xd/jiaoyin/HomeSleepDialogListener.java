/*
 * Handles the sleep dialog's choices: item 0 opens the sleep screen with a fade-in, and item 1
 * pushes a sleep status update without leaving home.
 */
package com.xd.jiaoyin;

import android.content.DialogInterface;
import android.content.Intent;

import com.ixmefen.moment.SleepStatusUpdate;

/*package-local*/ class HomeSleepDialogListener implements DialogInterface.OnClickListener {

    final HomeActivity activity;

    /*package-local*/ HomeSleepDialogListener(final HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        switch (which) {
            // which is the index of the chosen dialog item; indexes other than 0 and 1 do nothing.
            case 0:
                final Intent intent = new Intent(activity.getApplicationContext(), SleepActivity.class);
                activity.toNext(intent);
                activity.overridePendingTransition(android.R.anim.fade_in, R.anim.no_move_page);
                break;
            case 1:
                final SleepStatusUpdate statusUpdate = new SleepStatusUpdate();
                statusUpdate.push();
                break;
        }
    }

}

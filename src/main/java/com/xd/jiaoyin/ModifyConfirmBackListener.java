/*
 * Back button handler that returns to the previous screen through the activity's toPrev and
 * changes no other state.
 */
package com.xd.jiaoyin;

import android.view.View;

class ModifyConfirmBackListener implements View.OnClickListener {
    final SettingsModifyConfirmActivity activity;

    ModifyConfirmBackListener(SettingsModifyConfirmActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.toPrev();
    }
}

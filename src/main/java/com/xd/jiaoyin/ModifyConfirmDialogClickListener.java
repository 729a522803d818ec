/*
 * Shows a confirmation dialog whose message depends on whether the pending account change is a
 * mobile one or an email one. The negative button continues through ModifyConfirmProceedListener;
 * the positive button has no listener and only closes the dialog.
 */
package com.xd.jiaoyin;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.view.View;

import com.ixmefen.moment.ContactActionType;

class ModifyConfirmDialogClickListener implements View.OnClickListener {
    final SettingsModifyConfirmActivity activity;

    ModifyConfirmDialogClickListener(SettingsModifyConfirmActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        String message;
        Resources res = activity.getResources();

        // Add_Mobile and Modify_Mobile pick the mobile message. Every other item, Add_Email
        // included, gets the email message.
        if(activity.accountSettings.item == ContactActionType.Add_Mobile
            || activity.accountSettings.item == ContactActionType.Modify_Mobile) {
            message = res.getString(R.string.modify_msg_admin_account_mobile);
        } else {
            message = res.getString(R.string.modify_msg_admin_account_email);
        }

        // The negative button, not the positive one, is the one that moves the flow forward.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(
                        res.getString(R.string.modify_label_admin_account), null
                )
                .setNegativeButton(
                        res.getString(R.string.modify_button_admin_account),
                        new ModifyConfirmProceedListener(this)
                )
                .show();
    }
}

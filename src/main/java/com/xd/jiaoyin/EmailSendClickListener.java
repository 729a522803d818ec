/*
 * Reads the email field. A non-empty, valid address starts an AddressEntry request that the
 * activity observes, and a cancelable wait dialog is shown. An invalid address gets an alert
 * instead. The dialog's cancel listener keeps the same request object so it can detach the
 * activity later.
 */
package com.xd.jiaoyin;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ixmefen.moment.AddressEntry;
import com.ixmefen.utility.StringHelper;

class EmailSendClickListener implements View.OnClickListener {
    final SettingsInputEmailActivity activity;

    EmailSendClickListener(SettingsInputEmailActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        String emailStr = ((EditText)activity.findViewById(R.id.email_input_edit_text)).getText().toString();

        // Empty input does nothing: no request is made and no alert is shown.
        if(!TextUtils.isEmpty(emailStr)) {
            if(StringHelper.isValidEmailAddress(emailStr)) {
                AddressEntry request = new AddressEntry(emailStr);
                // The activity is registered as observer before refreshList runs, so it is already
                // attached when the request begins.
                request.addObserver(activity);
                request.refreshList();

                // The null check allows only one wait dialog. A repeated tap still issues a new
                // request but keeps the dialog, and its cancel listener, from the first tap.
                if(activity.progressDialog == null) {
                    activity.progressDialog = ProgressDialog.show(
                            activity,
                            activity.getString(R.string.tip_title),
                            activity.getString(R.string.wait_tip),
                            true,
                            true,
                            new EmailSendCancelListener(this, request)
                    );
                }

            } else {
                new AlertDialog.Builder(activity)
                        .setMessage(activity.getString(R.string.verification_email_invalid_email))
                        .setPositiveButton(activity.getString(R.string.info_title), null)
                        .show();
            }
        }
    }
}

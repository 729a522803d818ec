/*
 * Submit handler for the sign-up account field, which accepts either a phone number or an email
 * address. A numeric entry is prefixed with the tw_prefix string and sent as a Tag request. A
 * valid email is sent as an AddressEntry request, and anything else gets an alert. Both request
 * branches make the activity the observer and show a cancelable wait dialog. That dialog's cancel
 * listener detaches the activity from the same request.
 */
package com.xd.jiaoyin;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ixmefen.moment.AddressEntry;
import com.ixmefen.moment.Tag;
import com.ixmefen.utility.StringHelper;

class SignUpAccountSubmitListener implements View.OnClickListener {
    final SignUpAccountInputActivity activity;

    SignUpAccountSubmitListener(SignUpAccountInputActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        String account = ((EditText) activity.findViewById(R.id.email_input_edit_text))
                .getText()
                .toString();

        // Empty input is ignored silently: no request is made and no alert is shown.
        if(!TextUtils.isEmpty(account)) {
            // The numeric check runs first. For example, entering 912345678 sends the tw_prefix
            // resource text followed by those digits as one string.
            if(StringHelper.isNumeric(account)) {
                // sign up via mobile phone number
                String mobileAccount = activity.getResources().getString(R.string.tw_prefix)
                        + account;
                // The observer is added before refreshList, so the activity is registered when the
                // request starts.
                Tag smsRequest = new Tag(mobileAccount);
                smsRequest.addObserver(activity);
                smsRequest.refreshList();

                // Only the first submit shows a dialog. A later tap while it is up still starts a
                // request, but the dialog and its cancel listener stay tied to the first request.
                if(activity.progressDialog == null) {
                    activity.progressDialog = ProgressDialog.show(
                            activity,
                            activity.getString(R.string.tip_title),
                            activity.getString(R.string.wait_tip),
                            true,
                            true,
                            new SignUpSmsCancelListener(this, smsRequest)
                    );
                }
            } else if(StringHelper.isValidEmailAddress(account)) {
                // sign up via e-mail address
                AddressEntry emailRequest = new AddressEntry(account);
                // The observer is added before refreshList, the same as in the phone branch.
                emailRequest.addObserver(activity);
                emailRequest.refreshList();

                if(activity.progressDialog == null) {
                    activity.progressDialog = ProgressDialog.show(
                            activity,
                            activity.getString(R.string.tip_title),
                            activity.getString(R.string.wait_tip),
                            true,
                            true,
                            new SignUpEmailCancelListener(this, emailRequest)
                    );
                }
            } else {
                // Text that fails both the numeric and the email checks gets an alert with a
                // single dismissing button, and no request is sent.
                new AlertDialog.Builder(activity)
                        .setMessage(activity.getString(R.string.verification_signup_invalid_email_phone))
                        .setPositiveButton(activity.getString(R.string.info_title), null)
                        .show();
            }
        }
    }
}

/*
 * Submit handler for the password check before an account change. For a non-empty password it
 * shows a cancelable wait dialog and derives the account from accountSettings. It then replaces
 * any earlier UserMomentList request on the activity with a new one for that account, and calls
 * removeMoment with the password while the activity observes it.
 */
package com.xd.jiaoyin;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ixmefen.moment.ContactActionType;
import com.ixmefen.moment.UserMomentList;
import com.ixmefen.utility.StringHelper;

class ValidatePwdSubmitListener implements View.OnClickListener {
    final SettingsValidatePwdActivity activity;
    final EditText input;

    ValidatePwdSubmitListener(SettingsValidatePwdActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    public void onClick(View v) {
        String pwd = input.getText().toString();

        // An empty password does nothing, not even the dialog.
        if(!TextUtils.isEmpty(pwd)) {
            if(activity.progressDialog == null) {
                activity.progressDialog = ProgressDialog.show(
                        activity,
                        activity.getString(R.string.tip_title),
                        activity.getString(R.string.wait_tip),
                        true,
                        true,
                        new ValidatePwdCancelListener(this)
                );
            }

            String account;

            // For Modify_Mobile and Add_Email the account is built by getFormatMobileAccount from
            // url and name. Every other item uses name as it is.
            if(activity.accountSettings.item == ContactActionType.Modify_Mobile
                || activity.accountSettings.item == ContactActionType.Add_Email) {
                account = StringHelper.getFormatMobileAccount(
                        activity,
                        activity.accountSettings.url,
                        activity.accountSettings.name
                );
            } else {
                account = activity.accountSettings.name;
            }

            // Detaching the old request first means only the newest request reports to the
            // activity. ValidatePwdCancelListener reads this field, so it detaches from the newest
            // request.
            if(activity.passwordRequest != null) {
                activity.passwordRequest.removeObserver(activity);
                activity.passwordRequest = null;
            }

            activity.passwordRequest = new UserMomentList(account);
            // The observer is added before removeMoment, so the activity is attached when that
            // call runs.
            activity.passwordRequest.addObserver(activity);
            activity.passwordRequest.removeMoment(pwd);
        }
    }
}

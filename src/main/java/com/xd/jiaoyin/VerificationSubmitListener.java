/*
 * Submit handler for the verification code screen. For non-empty input it builds a
 * StringRequestManager observed by the activity and works out old and new account strings from
 * accountSettings. When the active user's loader reports loaded, it submits the parsed code
 * through submitCode. If that loader is loaded but not complete, it uses submitCodeWithTime with
 * the stored timestamp instead. A cancelable wait dialog is shown only in the loaded case.
 */
package com.xd.jiaoyin;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.EditText;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.moment.ContactActionType;
import com.ixmefen.moment.MomentListLoader;
import com.ixmefen.moment.StringRequestManager;
import com.ixmefen.utility.StringHelper;

class VerificationSubmitListener implements View.OnClickListener {
    final SettingsVerifivationCodeActivity activity;

    VerificationSubmitListener(SettingsVerifivationCodeActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        String code = ((EditText)activity.findViewById(R.id.email_input_edit_text)).getText().toString();

        // Empty input sends nothing and shows no dialog.
        if(code!=null && !code.isEmpty()) {
            StringRequestManager stringRequestM = new StringRequestManager();
            stringRequestM.addObserver(activity);

            String oldAccount, newAccount;

            // Mobile values go through getFormatMobileAccount: new values come from imageUrl and
            // text, old values from url and name. Add_Mobile formats only the new side,
            // Modify_Mobile formats both sides, and Add_Email formats only the old side. Other
            // items use name and text unchanged.
            if(activity.accountSettings.item == ContactActionType.Add_Mobile) {
                oldAccount = activity.accountSettings.name;
                newAccount = StringHelper.getFormatMobileAccount(
                        activity,
                        activity.accountSettings.imageUrl,
                        activity.accountSettings.text
                );
            } else if(activity.accountSettings.item == ContactActionType.Modify_Mobile) {
                oldAccount = StringHelper.getFormatMobileAccount(
                        activity,
                        activity.accountSettings.url,
                        activity.accountSettings.name
                );
                newAccount = StringHelper.getFormatMobileAccount(
                        activity,
                        activity.accountSettings.imageUrl,
                        activity.accountSettings.text
                );
            } else if(activity.accountSettings.item == ContactActionType.Add_Email) {
                oldAccount = StringHelper.getFormatMobileAccount(
                        activity,
                        activity.accountSettings.url,
                        activity.accountSettings.name
                );
                newAccount = activity.accountSettings.text;
            } else {
                oldAccount = activity.accountSettings.name;
                newAccount = activity.accountSettings.text;
            }

            // Only NumberFormatException from parseInt is caught. A code that is not an integer,
            // such as "12a4", or one above Integer.MAX_VALUE, sends nothing and shows no dialog,
            // without any message.
            try {
                MomentListLoader loader = AppComponents
                        .getInstance()
                        .getUserCache()
                        .getActiveUser()
                        .getObserverHub();

                // If the loader is not loaded, neither submit call runs and no dialog appears.
                if(loader.isLoaded()) {
                    if(loader.isComplete()) {
                        activity.submitCode(
                                stringRequestM, oldAccount, newAccount, Integer.parseInt(code)
                        );
                    } else {
                        // This branch, loaded but not complete, is the only one that also passes
                        // accountSettings.timestamp.
                        activity.submitCodeWithTime(
                                stringRequestM,
                                activity.accountSettings.timestamp,
                                oldAccount,
                                newAccount,
                                Integer.parseInt(code)
                        );
                    }
                }

                // The dialog comes after the submit call, so a parse failure exits before any
                // dialog is shown. The null check keeps one dialog at a time, and its cancel
                // listener holds this tap's request.
                if(loader.isLoaded() && activity.progressDialog == null) {
                    activity.progressDialog = ProgressDialog.show(
                            activity,
                            activity.getString(R.string.tip_title),
                            activity.getString(R.string.wait_tip),
                            true,
                            true,
                            new VerificationCancelListener(this, stringRequestM)
                    );
                }
            } catch (NumberFormatException nfe) {
                // code is not number
            }
        }
    }
}

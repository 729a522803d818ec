/*
 * Cancel handler for the password wait dialog. It reads the activity's passwordRequest when the
 * cancel happens, not a copy kept at submit time, detaches the activity from it and clears
 * progressDialog.
 */
package com.xd.jiaoyin;

import android.content.DialogInterface;

class ValidatePwdCancelListener implements DialogInterface.OnCancelListener {
    final ValidatePwdSubmitListener parent;

    ValidatePwdCancelListener(ValidatePwdSubmitListener parent) {
        this.parent = parent;
    }

    public void onCancel(DialogInterface dialog) {
        parent.activity.passwordRequest.removeObserver(parent.activity);
        parent.activity.progressDialog = null;
    }
}

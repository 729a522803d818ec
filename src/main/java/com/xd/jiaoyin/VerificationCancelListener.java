/*
 * Runs when the verification wait dialog is cancelled. It detaches the activity from the
 * StringRequestManager created on that submit and clears progressDialog so a later submit can show
 * a new one.
 */
package com.xd.jiaoyin;

import android.content.DialogInterface;

import com.ixmefen.moment.StringRequestManager;

class VerificationCancelListener implements DialogInterface.OnCancelListener {
    final VerificationSubmitListener parent;
    final StringRequestManager request;

    VerificationCancelListener(VerificationSubmitListener parent, StringRequestManager request) {
        this.parent = parent;
        this.request = request;
    }

    public void onCancel(DialogInterface dialog) {
        request.removeObserver(parent.activity);
        parent.activity.progressDialog = null;
    }
}

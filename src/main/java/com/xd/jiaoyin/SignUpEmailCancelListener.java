/*
 * Runs when the email-branch wait dialog is cancelled. It detaches the activity from the
 * AddressEntry request captured at submit time and clears progressDialog so a later submit can
 * show a dialog again.
 */
package com.xd.jiaoyin;

import android.content.DialogInterface;

import com.ixmefen.moment.AddressEntry;

class SignUpEmailCancelListener implements DialogInterface.OnCancelListener {
    final SignUpAccountSubmitListener parent;
    final AddressEntry request;

    SignUpEmailCancelListener(SignUpAccountSubmitListener parent, AddressEntry request) {
        this.parent = parent;
        this.request = request;
    }

    public void onCancel(DialogInterface dialog) {
        request.removeObserver(parent.activity);
        parent.activity.progressDialog = null;
    }
}

/*
 * Runs when the phone-branch wait dialog is cancelled. It detaches the activity from the Tag
 * request captured at submit time and clears progressDialog so a later submit can show a new one.
 */
package com.xd.jiaoyin;

import android.content.DialogInterface;

import com.ixmefen.moment.Tag;

class SignUpSmsCancelListener implements DialogInterface.OnCancelListener {
    final SignUpAccountSubmitListener parent;
    final Tag request;

    SignUpSmsCancelListener(SignUpAccountSubmitListener parent, Tag request) {
        this.parent = parent;
        this.request = request;
    }

    public void onCancel(DialogInterface dialog) {
        request.removeObserver(parent.activity);
        parent.activity.progressDialog = null;
    }
}

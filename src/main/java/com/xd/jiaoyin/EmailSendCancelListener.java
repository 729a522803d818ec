/*
 * Runs when the wait dialog from EmailSendClickListener is cancelled. It detaches the activity
 * from that tap's AddressEntry request and clears progressDialog, so a later submit can show a new
 * dialog.
 */
package com.xd.jiaoyin;

import android.content.DialogInterface;

import com.ixmefen.moment.AddressEntry;

class EmailSendCancelListener implements DialogInterface.OnCancelListener {
    final EmailSendClickListener parent;
    final AddressEntry request;

    EmailSendCancelListener(EmailSendClickListener parent, AddressEntry request) {
        this.parent = parent;
        this.request = request;
    }

    public void onCancel(DialogInterface dialog) {
        request.removeObserver(parent.activity);
        parent.activity.progressDialog = null;
    }
}

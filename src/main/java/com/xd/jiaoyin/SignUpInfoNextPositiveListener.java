/*
 * Dialog positive button that simulates a tap on the host's avatar image view, reusing whatever
 * click handler that view has.
 */
package com.xd.jiaoyin;

import android.content.DialogInterface;

class SignUpInfoNextPositiveListener implements DialogInterface.OnClickListener {
    final SignUpInfoNextListener host;

    SignUpInfoNextPositiveListener(SignUpInfoNextListener host) {
        this.host = host;
    }

    public void onClick(DialogInterface dialog, int which) {
        host.imageView.performClick();
    }
}

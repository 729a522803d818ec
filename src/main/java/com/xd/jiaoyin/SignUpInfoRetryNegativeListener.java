/*
 * Dialog negative button that moves on from the info screen by calling goToAccountInput(true) on
 * the submit listener's activity.
 */
package com.xd.jiaoyin;

import android.content.DialogInterface;

class SignUpInfoRetryNegativeListener implements DialogInterface.OnClickListener {
    final SignUpInfoSubmitListener parent;

    SignUpInfoRetryNegativeListener(SignUpInfoSubmitListener parent) {
        this.parent = parent;
    }

    public void onClick(DialogInterface dialog, int which) {
        parent.activity.goToAccountInput(true);
    }
}

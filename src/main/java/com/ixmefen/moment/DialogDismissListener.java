/*
 * Handles the OK button of the login-failed dialog by returning to the previous activity; the
 * dialog, the button index and the outer task are not used.
 */
package com.ixmefen.moment;

import android.content.DialogInterface;

import com.ixmefen.app.Activity;

    class DialogDismissListener implements DialogInterface.OnClickListener {
        final LoginCompleteTask outer;

        DialogDismissListener(LoginCompleteTask outer) {
            this.outer = outer;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            Activity.toPrevCurrent();
        }
    }

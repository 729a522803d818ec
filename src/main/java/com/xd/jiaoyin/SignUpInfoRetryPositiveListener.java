/*
 * Dialog positive button that re-clicks the submit listener's avatar image view, so that view's
 * own click handler runs again.
 */
package com.xd.jiaoyin;

import android.content.DialogInterface;

class SignUpInfoRetryPositiveListener implements DialogInterface.OnClickListener {
    final SignUpInfoSubmitListener parent;

    SignUpInfoRetryPositiveListener(SignUpInfoSubmitListener parent) {
        this.parent = parent;
    }

    public void onClick(DialogInterface dialog, int which) {
        parent.imageView.performClick();
    }
}

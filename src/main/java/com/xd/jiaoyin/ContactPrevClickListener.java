/*
 * Sends the contact screen back to its previous screen on click.
 */
package com.xd.jiaoyin;

import android.view.View;

class ContactPrevClickListener implements View.OnClickListener {

    final ContactActivity activity;

    ContactPrevClickListener(ContactActivity v) {
        activity = v;
    }

    @Override
    public void onClick(View arg0) {
        activity.toPrev();
    }

}

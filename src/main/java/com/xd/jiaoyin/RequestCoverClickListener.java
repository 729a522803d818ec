/*
 * Confirm button of the cover dialog: starts a cover upload through the owner's activity
 * pictureUploader, which must be non-null.
 */
package com.xd.jiaoyin;

import android.content.DialogInterface;

class RequestCoverClickListener implements DialogInterface.OnClickListener
{

    final EditCoverClickListener owner;

    RequestCoverClickListener(EditCoverClickListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        owner.activity.pictureUploader.requestCover();
    }

}

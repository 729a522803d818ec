/*
 * Confirm button of the picture dialog: asks the shown activity's pictureUploader for a new
 * picture. CoverViewClickListener shows this dialog only when that uploader exists.
 */
package com.xd.jiaoyin;

import android.content.DialogInterface;

class RequestPictureClickListener implements
        DialogInterface.OnClickListener
{

    final CoverViewClickListener owner;

    RequestPictureClickListener(
            CoverViewClickListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        owner.activity.pictureUploader.requestPicture();
    }

}

/*
 * Handles a pick in the avatar name dialog by opening JiaoyinActivity for the user at the chosen
 * position.
 */
package com.ixmefen.widget;

import android.content.DialogInterface;
import android.content.Intent;

import com.ixmefen.app.Activity;
import com.ixmefen.moment.User;
import com.xd.jiaoyin.JiaoyinActivity;

class AvatarDialogClickListener
  implements DialogInterface.OnClickListener
{
  final AvatarClickListener clickListener;

  AvatarDialogClickListener(AvatarClickListener avatarclicklistener)
  {
    clickListener = avatarclicklistener; 
  }

  public void onClick(DialogInterface dialog, int which)
  {
    Intent i =  new Intent(clickListener.avatarView.getContext().getApplicationContext(),  JiaoyinActivity.class);
    // which is used directly as the photoList index, because the dialog's names were built from
    // that list in the same order.
    i.putExtra( JiaoyinActivity.USER_ID_KEY, ((User) clickListener.avatarView.photoList.get(which)).getUserId());
    Activity.navigateCurrent(i);
  }
}

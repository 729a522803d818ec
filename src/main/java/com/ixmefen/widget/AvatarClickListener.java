/*
 * Handles a tap on a round avatar button that holds a list of users. With one user, the tap opens
 * that user's JiaoyinActivity page at once. With several users, it shows a dialog of their names
 * in list order, and AvatarDialogClickListener turns the pick into navigation by reading the same
 * list by index.
 */
package com.ixmefen.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ixmefen.app.Activity;
import com.ixmefen.moment.User;
import com.xd.jiaoyin.JiaoyinActivity;

class AvatarClickListener
  implements View.OnClickListener
{
  final RoundAvatarButtonView avatarView;
  final Context context;

  AvatarClickListener(RoundAvatarButtonView avatarButtonView, Context context)
  {
    avatarView = avatarButtonView;
    this.context = context;
  }

  public void onClick(View view)
  {
    // A null or empty list ignores the tap.
    if ((avatarView.photoList == null) || (avatarView.photoList.isEmpty()))
      return;

    if (1 == avatarView.photoList.size()) { // open jiaoyin's page directly
      Intent intent = new Intent(view.getContext().getApplicationContext(),  JiaoyinActivity.class);
	  intent.putExtra(JiaoyinActivity.USER_ID_KEY, ((User) avatarView.photoList.get(0)).getUserId());
	  Activity.navigateCurrent(intent);
      return;
    } 

    CharSequence[] peoples = new CharSequence[avatarView.photoList.size()];
    for (int i = 0; i < peoples.length; ++i) {
      peoples[i] = ((User) avatarView.photoList.get(i)).getName();
    }

	new AlertDialog.Builder(context)
        .setItems(peoples, new AvatarDialogClickListener(this))
        .show();
  }
}

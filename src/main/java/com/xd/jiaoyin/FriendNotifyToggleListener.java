package com.xd.jiaoyin;

import android.widget.CompoundButton;

import com.ixmefen.moment.MomentSettingsManager;

/**
 * Writes the switch state straight into notificationSettings on every change. Nothing here
 * persists or sends it.
 */
class FriendNotifyToggleListener
  implements CompoundButton.OnCheckedChangeListener
{
  final SettingsActivity activity;
  final MomentSettingsManager settings;

  FriendNotifyToggleListener(SettingsActivity paramSettingsActivity, MomentSettingsManager paramMomentSettingsManager)
  {
    activity = paramSettingsActivity;
    settings = paramMomentSettingsManager;
  }

  @Override
  public void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
  {
    settings.notificationSettings.setFriendRequest(paramBoolean);
  }
}

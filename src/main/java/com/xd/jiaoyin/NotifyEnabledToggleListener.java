package com.xd.jiaoyin;

import android.widget.CompoundButton;

import com.ixmefen.moment.MomentSettingsManager;

/**
 * Writes the switch state straight into contactSettings.notifyEnabled. Nothing here persists or
 * sends it.
 */
class NotifyEnabledToggleListener
  implements CompoundButton.OnCheckedChangeListener
{
  final SettingsActivity activity;
  final MomentSettingsManager settings;

  NotifyEnabledToggleListener(SettingsActivity paramSettingsActivity, MomentSettingsManager paramMomentSettingsManager)
  {
    activity = paramSettingsActivity;
    settings = paramMomentSettingsManager;
  }

  @Override
  public void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
  {
    settings.contactSettings.notifyEnabled = paramBoolean;
  }
}

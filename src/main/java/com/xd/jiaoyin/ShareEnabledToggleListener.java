/*
 * Copies the switch's checked state straight into the shareEnabled field of the shared contact
 * settings.
 */
package com.xd.jiaoyin;

import android.widget.CompoundButton;

import com.ixmefen.moment.MomentSettingsManager;

class ShareEnabledToggleListener
  implements CompoundButton.OnCheckedChangeListener
{
  final SettingsActivity activity;
  final MomentSettingsManager settings;

  ShareEnabledToggleListener(SettingsActivity activity, MomentSettingsManager settings)
  {
    this.activity = activity;
    this.settings = settings;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
    // The field on contactSettings is set directly, with no setter.
    settings.contactSettings.shareEnabled = isChecked;
  }
}

/*
 * Copies the switch's checked state into the shared settings through
 * notificationSettings.setTagged each time the switch changes.
 */
package com.xd.jiaoyin;

import android.widget.CompoundButton;

import com.ixmefen.moment.MomentSettingsManager;

class MentionNotifyToggleListener
  implements CompoundButton.OnCheckedChangeListener
{
  final SettingsActivity activity;
  final MomentSettingsManager settings;

  MentionNotifyToggleListener(SettingsActivity activity, MomentSettingsManager settings)
  {
    this.activity = activity;
    this.settings = settings;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
    // The value goes into the MomentSettingsManager given at construction, not one looked up from
    // the activity.
    settings.notificationSettings.setTagged(isChecked);
  }
}

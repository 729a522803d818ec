/*
 * Task posted by SnsToggleListener to turn its switch off after the current check-change callback
 * has finished.
 */
package com.xd.jiaoyin;

import android.widget.CompoundButton;

class SnsSwitchRevertTask
  implements Runnable
{
  final SnsToggleListener listener;
  final CompoundButton button;

  SnsSwitchRevertTask(SnsToggleListener listener, CompoundButton button)
  {
    this.listener = listener;
    this.button = button;
  }

  @Override
  public void run()
  {
    // This uncheck fires SnsToggleListener again with isChecked false.
    button.setChecked(false);
  }
}

/*
 * Task posted by SnsToggleListener to turn the Weixin switch off once registration has failed.
 */
package com.xd.jiaoyin;

import android.widget.CompoundButton;

class WeixinSwitchRevertTask
  implements Runnable
{
  final SnsToggleListener listener;
  final CompoundButton button;

  WeixinSwitchRevertTask(SnsToggleListener listener, CompoundButton button)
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

package com.xd.jiaoyin;

import android.widget.CompoundButton;

/**
 * Runs after the current check-change callback returns. Unchecking fires SnsToggleListener again
 * with false.
 */
class WeixinSwitchRevertTask
  implements Runnable
{
  final SnsToggleListener listener;
  final CompoundButton button;

  WeixinSwitchRevertTask(SnsToggleListener paramSnsToggleListener, CompoundButton paramCompoundButton)
  {
    listener = paramSnsToggleListener;
    button = paramCompoundButton;
  }

  @Override
  public void run()
  {
    button.setChecked(false);
  }
}

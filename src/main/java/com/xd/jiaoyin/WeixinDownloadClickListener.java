/*
 * Dialog button handler that opens the Weixin download page with an ACTION_VIEW intent, using the
 * activity held by the SnsToggleListener that built the dialog as context.
 */
package com.xd.jiaoyin;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class WeixinDownloadClickListener
  implements DialogInterface.OnClickListener
{
  final SnsToggleListener listener;

  WeixinDownloadClickListener(SnsToggleListener listener)
  {
    this.listener = listener;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    Uri uri = Uri.parse("http://weixin.qq.com/");
    listener.activity.startActivity(new Intent("android.intent.action.VIEW", uri));
  }
}

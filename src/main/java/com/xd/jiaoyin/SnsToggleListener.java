/*
 * Keeps one bit per social platform in the privacyLevel mask of the contact settings in line with
 * the platform switches. Turning a switch on sets the bit only if the platform is usable: Weixin
 * must register, and the others need a stored access token. Otherwise the switch is turned back
 * off later through a posted task. Turning a switch off clears the bit.
 */
package com.xd.jiaoyin;

import android.app.AlertDialog;
import android.widget.CompoundButton;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.moment.ContactSettings;
import com.ixmefen.moment.SnsPlatform;
import com.ixmefen.utility.WeixinShare;

class SnsToggleListener
  implements CompoundButton.OnCheckedChangeListener
{
  final SettingsActivity activity;

  SnsToggleListener(SettingsActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
    SnsPlatform platform;
    // The view id picks the platform. Any other id leaves the settings unchanged.
    switch (buttonView.getId())
    {
    case R.id.default_sns_sina_toggle:
      platform = SnsPlatform.SNS_SINA;
      break;
    case R.id.default_sns_tencent_toggle:
      platform = SnsPlatform.SNS_TENCENT;
      break;
    case R.id.default_sns_kaixin_toggle:
      platform = SnsPlatform.SNS_KAIXIN;
      break;
    case R.id.default_sns_renren_toggle:
      platform = SnsPlatform.SNS_RENREN;
      break;
    case R.id.default_sns_weixin_toggle:
      platform = SnsPlatform.SNS_WEIXIN;
      break;
    default:
      return;
    }
    if (isChecked)
    {
      if (SnsPlatform.SNS_WEIXIN == platform)
      {
        // The platform bit is set only when Weixin registration succeeds.
        if (new WeixinShare().regToWeixin(activity))
        {
          ContactSettings settings = activity.accountInfo.getSettingsManager().contactSettings;
          // The site code is ORed into the mask. For example, a mask of 1 with code 4 becomes 5,
          // and a bit already set stays set.
          settings.privacyLevel = (platform.getShareSite().getCode() | settings.privacyLevel);
        }
        else
        {
          // WeChat is not available: undo the switch and offer the download page
          buttonView.post(new WeixinSwitchRevertTask(this, buttonView));
          // The download button opens the download page; not now just closes the dialog.
          new AlertDialog.Builder(activity).setMessage(activity.getResources().getString(R.string.weixin_not_installed)).setPositiveButton(activity.getResources().getString(R.string.weixin_download), new WeixinDownloadClickListener(this)).setNegativeButton(activity.getResources().getString(R.string.weixin_not_now), null).show();
        }
      }
      else
      {
        // A null or zero-length token counts as not yet authorized.
        byte[] authToken = AppComponents.getInstance().getSnsInfoCache().getAccessToken(platform);
        if ((authToken != null) && (authToken.length > 0))
        {
          if (activity.accountInfo != null)
          {
            ContactSettings settings = activity.accountInfo.getSettingsManager().contactSettings;
            settings.privacyLevel = (platform.getShareSite().getCode() | settings.privacyLevel);
          }
        }
        else
        {
          // not authorized yet: undo the switch and start authorization
          buttonView.post(new SnsSwitchRevertTask(this, buttonView));
          // The revert is posted, so the uncheck runs after this callback returns and then
          // re-enters it with isChecked false.
          activity.toSNSAuthorizeActivity(platform);
        }
      }
    }
    else if (activity.accountInfo != null)
    {
      // Unchecking happens only with a live session; without one the mask is left as it is.
      ContactSettings settings = activity.accountInfo.getSettingsManager().contactSettings;
      // The bit is cleared with AND-NOT. For example, a mask of 5 with code 4 becomes 1.
      settings.privacyLevel = (~platform.getShareSite().getCode() & settings.privacyLevel);
    }
  }
}

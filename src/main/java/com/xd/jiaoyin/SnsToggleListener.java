package com.xd.jiaoyin;

import android.app.AlertDialog;
import android.widget.CompoundButton;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.moment.ContactSettings;
import com.ixmefen.moment.SnsPlatform;
import com.ixmefen.utility.WeixinShare;

/**
 * Maps each SNS switch to a platform and keeps that platform's bit in privacyLevel in step with
 * the switch.
 */
class SnsToggleListener
  implements CompoundButton.OnCheckedChangeListener
{
  final SettingsActivity activity;

  SnsToggleListener(SettingsActivity paramSettingsActivity)
  {
    activity = paramSettingsActivity;
  }

  @Override
  public void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
  {
    SnsPlatform localSnsPlatform;
    // A view with any other id is ignored.
    switch (paramCompoundButton.getId())
    {
    case R.id.default_sns_sina_toggle:
      localSnsPlatform = SnsPlatform.SNS_SINA;
      break;
    case R.id.default_sns_tencent_toggle:
      localSnsPlatform = SnsPlatform.SNS_TENCENT;
      break;
    case R.id.default_sns_kaixin_toggle:
      localSnsPlatform = SnsPlatform.SNS_KAIXIN;
      break;
    case R.id.default_sns_renren_toggle:
      localSnsPlatform = SnsPlatform.SNS_RENREN;
      break;
    case R.id.default_sns_weixin_toggle:
      localSnsPlatform = SnsPlatform.SNS_WEIXIN;
      break;
    default:
      return;
    }
    if (paramBoolean)
    {
      if (SnsPlatform.SNS_WEIXIN == localSnsPlatform)
      {
        // WeChat only needs registration to succeed. No stored auth data is checked.
        if (new WeixinShare().regToWeixin(activity))
        {
          ContactSettings localContactSettings2 = activity.accountInfo.getSettingsManager().contactSettings;
          int j = localContactSettings2.privacyLevel;
          // OR sets only this platform's bit and leaves the others alone, e.g. level 3 with mask 4
          // gives 7.
          localContactSettings2.privacyLevel = (localSnsPlatform.getShareSite().getCode() | j);
        }
        else
        {
          // WeChat is not available: undo the switch and offer the download page
          paramCompoundButton.post(new WeixinSwitchRevertTask(this, paramCompoundButton));
          // The positive button opens the download page. The negative button only dismisses the
          // dialog.
          new AlertDialog.Builder(activity).setMessage(activity.getResources().getString(R.string.weixin_not_installed)).setPositiveButton(activity.getResources().getString(R.string.weixin_download), new WeixinDownloadClickListener(this)).setNegativeButton(activity.getResources().getString(R.string.weixin_not_now), null).show();
        }
      }
      else
      {
        byte[] arrayOfByte = AppComponents.getInstance().getSnsAccounts().getAccessToken(localSnsPlatform);
        // Null or zero-length auth data counts as not authorized.
        if ((arrayOfByte != null) && (arrayOfByte.length > 0))
        {
          if (activity.accountInfo != null)
          {
            ContactSettings localContactSettings1 = activity.accountInfo.getSettingsManager().contactSettings;
            int i = localContactSettings1.privacyLevel;
            localContactSettings1.privacyLevel = (localSnsPlatform.getShareSite().getCode() | i);
          }
        }
        else
        {
          // not authorized yet: undo the switch and start authorization
          paramCompoundButton.post(new SnsSwitchRevertTask(this, paramCompoundButton));
          // The revert is already queued, so the switch stays off until authorization completes
          // elsewhere.
          activity.toSNSAuthorizeActivity(localSnsPlatform);
        }
      }
    }
    else if (activity.accountInfo != null)
    {
      ContactSettings localContactSettings3 = activity.accountInfo.getSettingsManager().contactSettings;
      int k = localContactSettings3.privacyLevel;
      // AND with the inverted mask clears only this bit, e.g. level 7 with mask 4 gives 3.
      localContactSettings3.privacyLevel = (~localSnsPlatform.getShareSite().getCode() & k);
    }
  }
}

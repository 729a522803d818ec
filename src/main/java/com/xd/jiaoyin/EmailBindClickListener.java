package com.xd.jiaoyin;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.moment.ContactActionType;
import com.ixmefen.moment.ShareRecord;
import com.ixmefen.moment.UserSession;
import com.ixmefen.utility.StringHelper;

/**
 * Starts the add or the modify email flow. Which one depends on whether the email field is empty.
 */
class EmailBindClickListener
  implements View.OnClickListener
{
  final SettingsActivity activity;

  EmailBindClickListener(SettingsActivity paramSettingsActivity)
  {
    activity = paramSettingsActivity;
  }

  @Override
  public void onClick(View paramView)
  {
    String str = ((TextView)activity.findViewById(R.id.email)).getText().toString();
    // An empty field selects Add_Email. Otherwise Modify_Email uses the field text as the name.
    if (TextUtils.isEmpty(str))
    {
      UserSession localUserSession = AppComponents.getInstance().getLocationTracker().getActiveUser();
      // Adding requires a current session. Without one the click does nothing.
      if (localUserSession != null)
      {
        ShareRecord localShareRecord2 = new ShareRecord();
        localShareRecord2.item = ContactActionType.Add_Email;
        localShareRecord2.url = localUserSession.getCountryCallingCode();
        // name is filled only when place info and a region code both exist. Otherwise it is null.
        if ((localUserSession.getMobileAccount() != null) && (localUserSession.getMobileAccount().getDisplayName() != null))
          localShareRecord2.name = StringHelper.getNonRegionCodeMobileAccount(activity, localUserSession.getCountryCallingCode(), localUserSession.getMobileAccount().getDisplayName());
        else
          localShareRecord2.name = null;
        // timestamp carries the user id, not a time.
        localShareRecord2.timestamp = activity.accountInfo.getUser().getUserId();
        // When sectionVisible is set, edit inline. Otherwise password validation comes first.
        if (activity.sectionVisible)
        {
          SettingsActivity.access$1900(activity, localShareRecord2);
          return;
        }
        Intent localIntent2 = new Intent(activity.getApplicationContext(), SettingsValidatePwdActivity.class);
        localIntent2.putExtra("account_settings_info", localShareRecord2);
        activity.toNext(localIntent2);
      }
      return;
    }
    ShareRecord localShareRecord1 = new ShareRecord();
    localShareRecord1.item = ContactActionType.Modify_Email;
    localShareRecord1.name = str;
    localShareRecord1.timestamp = activity.accountInfo.getUser().getUserId();
    // Modifying opens the confirm screen instead of password validation when not inline.
    if (activity.sectionVisible)
    {
      SettingsActivity.access$1900(activity, localShareRecord1);
      return;
    }
    Intent localIntent1 = new Intent(activity.getApplicationContext(), SettingsModifyConfirmActivity.class);
    localIntent1.putExtra("account_settings_info", localShareRecord1);
    activity.toNext(localIntent1);
  }
}

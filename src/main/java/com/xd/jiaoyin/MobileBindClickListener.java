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
 * Starts the add or the modify mobile flow. Which one depends on whether the mobile field is
 * empty.
 */
class MobileBindClickListener
  implements View.OnClickListener
{
  final SettingsActivity activity;

  MobileBindClickListener(SettingsActivity paramSettingsActivity)
  {
    activity = paramSettingsActivity;
  }

  @Override
  public void onClick(View paramView)
  {
    TextView localTextView = (TextView)activity.findViewById(R.id.mobile_number);
    // An empty field selects Add_Mobile. Otherwise Modify_Mobile is built from the current
    // session.
    if (TextUtils.isEmpty(localTextView.getText()))
    {
      // The record name comes from a different view's text, not from the mobile field.
      String str3 = ((TextView)activity.findViewById(R.id.email)).getText().toString();
      ShareRecord localShareRecord2 = new ShareRecord();
      localShareRecord2.item = ContactActionType.Add_Mobile;
      localShareRecord2.name = str3;
      // timestamp carries the user id, not a time. accountInfo must already be set here.
      localShareRecord2.timestamp = activity.accountInfo.getUser().getUserId();
      // When sectionVisible is set, edit inline. Otherwise adding goes through password validation
      // first.
      if (activity.sectionVisible)
      {
        SettingsActivity.access$1900(activity, localShareRecord2);
        return;
      }
      Intent localIntent2 = new Intent(activity.getApplicationContext(), SettingsValidatePwdActivity.class);
      localIntent2.putExtra("account_settings_info", localShareRecord2);
      activity.toNext(localIntent2);
      return;
    }
    UserSession localUserSession = AppComponents.getInstance().getLocationTracker().getActiveUser();
    // Without a current session the click does nothing.
    if (localUserSession != null)
    {
      ShareRecord localShareRecord1 = new ShareRecord();
      localShareRecord1.item = ContactActionType.Modify_Mobile;
      // url holds the full signature. name holds the same value with its region code stripped.
      localShareRecord1.url = localUserSession.getCountryCallingCode();
      localShareRecord1.name = StringHelper.getNonRegionCodeMobileAccount(activity, localUserSession.getCountryCallingCode(), localUserSession.getMobileAccount().getDisplayName());
      localShareRecord1.timestamp = activity.accountInfo.getUser().getUserId();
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
}

/*
 * Starts either the add-mobile or the modify-mobile flow from the settings screen. An empty mobile
 * field means add and a filled one means modify. Each flow packs a ShareRecord and then, depending
 * on sectionVisible, opens account editing directly or goes through a password check (add) or a
 * confirm screen (modify).
 */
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

class MobileBindClickListener
  implements View.OnClickListener
{
  final SettingsActivity activity;

  MobileBindClickListener(SettingsActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View v)
  {
    TextView mobileView = (TextView)activity.findViewById(R.id.mobile_number);
    // Only the mobile view's text picks the branch.
    if (TextUtils.isEmpty(mobileView.getText()))
    {
      String emailText = ((TextView)activity.findViewById(R.id.email)).getText().toString();
      ShareRecord addRecord = new ShareRecord();
      addRecord.item = ContactActionType.Add_Mobile;
      // In the add flow the record's name is the email field's text, which may be empty. No
      // session is needed on this path.
      addRecord.name = emailText;
      addRecord.timestamp = activity.accountInfo.getUser().getUserId();
      if (activity.sectionVisible)
      {
        SettingsActivity.startAccountEdit(activity, addRecord);
        return;
      }
      Intent validatePwdIntent = new Intent(activity.getApplicationContext(), SettingsValidatePwdActivity.class);
      validatePwdIntent.putExtra("account_settings_info", addRecord);
      activity.toNext(validatePwdIntent);
      return;
    }
    // The modify flow needs an active user; without one the click does nothing.
    UserSession session = AppComponents.getInstance().getUserCache().getActiveUser();
    if (session != null)
    {
      ShareRecord modifyRecord = new ShareRecord();
      modifyRecord.item = ContactActionType.Modify_Mobile;
      modifyRecord.url = session.getCountryCallingCode();
      // The name is the mobile display name reduced by StringHelper using the country calling
      // code, which is also stored in url.
      modifyRecord.name = StringHelper.getNonRegionCodeMobileAccount(activity, session.getCountryCallingCode(), session.getMobileAccount().getDisplayName());
      modifyRecord.timestamp = activity.accountInfo.getUser().getUserId();
      // When sectionVisible is true, the confirm screen is skipped.
      if (activity.sectionVisible)
      {
        SettingsActivity.startAccountEdit(activity, modifyRecord);
        return;
      }
      Intent confirmIntent = new Intent(activity.getApplicationContext(), SettingsModifyConfirmActivity.class);
      confirmIntent.putExtra("account_settings_info", modifyRecord);
      activity.toNext(confirmIntent);
    }
  }
}

/*
 * Starts either the add-email or the modify-email flow from the settings screen. An empty email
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

class EmailBindClickListener
  implements View.OnClickListener
{
  final SettingsActivity activity;

  EmailBindClickListener(SettingsActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View v)
  {
    String email = ((TextView)activity.findViewById(R.id.email)).getText().toString();
    // The text shown in the email view picks the branch, so an empty field always leads to the add
    // flow.
    if (TextUtils.isEmpty(email))
    {
      UserSession session = AppComponents.getInstance().getUserCache().getActiveUser();
      // Without an active user the add flow stops silently.
      if (session != null)
      {
        ShareRecord addRecord = new ShareRecord();
        addRecord.item = ContactActionType.Add_Email;
        addRecord.url = session.getCountryCallingCode();
        // The name is the mobile display name reduced by StringHelper using the calling code. It
        // stays null when the account or its display name is missing.
        if ((session.getMobileAccount() != null) && (session.getMobileAccount().getDisplayName() != null))
          addRecord.name = StringHelper.getNonRegionCodeMobileAccount(activity, session.getCountryCallingCode(), session.getMobileAccount().getDisplayName());
        else
          addRecord.name = null;
        // The timestamp field is filled with the current user's id.
        addRecord.timestamp = activity.accountInfo.getUser().getUserId();
        // When sectionVisible is true, the password or confirm screen is skipped.
        if (activity.sectionVisible)
        {
          SettingsActivity.startAccountEdit(activity, addRecord);
          return;
        }
        Intent validatePwdIntent = new Intent(activity.getApplicationContext(), SettingsValidatePwdActivity.class);
        validatePwdIntent.putExtra("account_settings_info", addRecord);
        activity.toNext(validatePwdIntent);
      }
      return;
    }
    // Modify flow: the record carries the current email as its name.
    ShareRecord modifyRecord = new ShareRecord();
    modifyRecord.item = ContactActionType.Modify_Email;
    modifyRecord.name = email;
    modifyRecord.timestamp = activity.accountInfo.getUser().getUserId();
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

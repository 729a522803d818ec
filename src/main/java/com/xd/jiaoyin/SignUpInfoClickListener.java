/*
 * Positive button of the unverified-mobile dialog: packs the typed mobile number and country code
 * into a PushUserInfo and moves on to SignUpInfoActivity under sign_up_info.
 */
package com.xd.jiaoyin;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ixmefen.app.Activity;
import com.ixmefen.moment.LoginAccountType;
import com.ixmefen.moment.PushUserInfo;

class SignUpInfoClickListener implements DialogInterface.OnClickListener {
	final SignUpMobileStep owner;
	final EditText mobile;
	final TextView countryCode;
	final Activity activity;
	
	SignUpInfoClickListener(SignUpMobileStep owner, EditText mobile, TextView countryCode, Activity activity) {
		this.owner = owner;
		this.mobile = mobile;
		this.countryCode = countryCode;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		PushUserInfo pushUserInfo = new PushUserInfo();
        // The fields carry other data than their names say. user holds the account type, avatarUrl
        // the number and signature the country code, so SignUpInfoActivity must read them the same
        // way.
        pushUserInfo.user = LoginAccountType.Account_Mobile;
        pushUserInfo.avatarUrl = mobile.getText().toString();
        pushUserInfo.signature = countryCode.getText().toString();
        
        Intent intent = new Intent(activity.getApplicationContext(),SignUpInfoActivity.class);
        intent.putExtra("sign_up_info", pushUserInfo);
        activity.toNext(intent);
	}
}

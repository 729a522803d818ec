/*
 * Dialog button handler that turns the address typed in the sign-in form into sign-up data. It
 * reads the email editor, builds an email-type PushUserInfo and opens the sign-up info page with
 * it under the sign_up_info key.
 */
package com.xd.jiaoyin;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ixmefen.moment.LoginAccountType;
import com.ixmefen.moment.PushUserInfo;

/**
 * 
 * <p>Dialog listener that starts signing up with the entered email.</p>
 */
class SignUpInfoDialogListener implements DialogInterface.OnClickListener{
	
	final EmailSignInResultTask resultTask;
	
	SignUpInfoDialogListener(EmailSignInResultTask resultTask){
		
		this.resultTask = resultTask;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		
		View dest;
		EditText email;
		PushUserInfo signUpInfo;
		
		// obtain the signup email
		dest = resultTask.activity.findViewById(
				R.id.email_container);
	
		// sign-up with this email
		email = (EditText)((ViewGroup)dest)
				.findViewById(R.id.listitem_editable_text_editview);
		signUpInfo = new PushUserInfo();
		signUpInfo.user = LoginAccountType.Account_Email;
		// The typed address goes into avatarUrl, not a field named for email. The text is not
		// checked, so an empty editor passes an empty string on.
		signUpInfo.avatarUrl = email.getText().toString();
		
		// do sign-up action
		Intent intent;
		intent = new Intent(resultTask.activity.getApplicationContext(), 
				SignUpInfoActivity.class);
		intent.putExtra("sign_up_info", signUpInfo);
		resultTask.activity.toNext(intent);
	}
}

package com.xd.jiaoyin;

import android.content.DialogInterface;
import android.content.Intent;

import com.ixmefen.moment.LoginAccountType;
import com.ixmefen.moment.PushUserInfo;

/**
 * 
 * <p>Listener will handle user select the sign up type reactions
 * triggered from click event of its options.</p>
 */
class SignUpChoiceListener implements DialogInterface.OnClickListener
{
	final EmailSignInOptionsClickListener optionsListener;
	
	SignUpChoiceListener(EmailSignInOptionsClickListener listener){
		
		optionsListener = listener;
	}
	
	public void onClick(DialogInterface dialog, int which) {
	
		PushUserInfo signUpInfo;
		Intent intent;
		
		// depending on the choice
		signUpInfo = new PushUserInfo();
		// which is the option index: 0 signs up by mobile and 1 by email. Any other index does
		// nothing.
		switch(which){
		case 0:

			// mark to sign with mobile
			signUpInfo.user = LoginAccountType.Account_Mobile;
			
			// go to inputmobile for registeration
			intent = new Intent(optionsListener.activity.getApplicationContext(), 
					InputMobileActivity.class);
			// Only the mobile page gets a "traits" extra. Both pages receive the account type
			// under "sign_up_info".
			intent.putExtra("traits", new InputMobileSignUpPage());
			intent.putExtra("sign_up_info", signUpInfo);
			
			// trace mode
			optionsListener.activity.toNext(intent);
			break;
			
		case 1:
			
			// mark to sign with email
			signUpInfo.user = LoginAccountType.Account_Email;
			
			// go to email for registeration
			intent = new Intent(optionsListener.activity.getApplicationContext(), 
					ResetPasswordByEmailActivity.class);
			intent.putExtra("sign_up_info", signUpInfo);
			
			// trace mode
			optionsListener.activity.toNext(intent);
			break;
		}
	}
}

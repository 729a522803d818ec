/*
 * Specializes code entry for password reset: it checks the code with checkResetCode, forwards
 * signUpInfo to ResetPasswordActivity, and returns to the previous screen from
 * reportCodeAndFinish.
 */
package com.xd.jiaoyin;

import android.content.Intent;

import com.ixmefen.moment.StringRequestManager;

public class ResetPasswordVerifivationCodeActivity extends VerificationCodeActivity
{	
	
	@Override
	protected void sendCodeRequest(StringRequestManager manager,
			String account, int code) {
		manager.checkResetCode(account, code);
	}
	
	@Override
	protected void goToSetPassword()
	{	Intent intent = new Intent( getApplicationContext(), ResetPasswordActivity.class );
		intent.putExtra("sign_up_info", signUpInfo);
		ResetPasswordVerifivationCodeActivity.this.toNext(intent);
	}
	
	/**
	 * Left empty, so this flow shows no notice when a code is sent.
	 */
	@Override
	protected void reportCodeSent() {
		
	}
	
	@Override
	protected void reportCodeAndFinish() 
	{	toPrev();
	}
	
}

/*
 * Final step of password reset: it submits the new password for the account entered earlier and
 * posts the reply, with its sender, to ResetPasswordResponseTask on the app's shared handler. Back
 * navigation goes to the mobile or email entry screen, matching the account type.
 */
package com.xd.jiaoyin;

import android.app.ProgressDialog;
import android.widget.TextView;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.moment.LoginAccountType;
import com.ixmefen.moment.UpdatableObservable;
import com.ixmefen.moment.UserMomentList;
import com.ixmefen.utility.StringHelper;

public class ResetPasswordActivity extends SetPasswordActivity
{	private UserMomentList resetRequest;
	String newPassword;
	
	final void dismissProgressDialog() {
		 // Clearing the field after cancel lets the next submitRegistration show a fresh dialog.
		 if(progressDialog !=null){
			 progressDialog.cancel();
			 progressDialog = null;
		 }
	}
	
	
	@Override
	protected void back() {
		 if(LoginAccountType.Account_Mobile == signUpInfo.user){
			 navigateTo( InputMobileActivity.class);
		 }else{
			 navigateTo( ResetPasswordByEmailActivity.class );
		 }
	}
	
	@Override
	protected void submitRegistration( String newPasswd )
	{	if (progressDialog == null)
		{	progressDialog = ProgressDialog.show(this, getString( R.string.reset_password_progress_title ), getString( R.string.reset_password_progress_message ),
				true, false, null);
		}
		newPassword = newPasswd;
		// Mobile accounts are formatted from signature and avatarUrl; email accounts use avatarUrl
		// as it stands, which ResetPasswordByEmailActivity fills with the typed email.
		String originalAccount = signUpInfo.user == LoginAccountType.Account_Mobile
				? StringHelper.getFormatMobileAccount(this, signUpInfo.signature, signUpInfo.avatarUrl)
						: signUpInfo.avatarUrl;
		// Only one request is observed at a time, since the old one is detached before a retry
		// replaces it.
		if (resetRequest != null)
		{	resetRequest.removeObserver(this);
		}
		resetRequest = new UserMomentList(originalAccount);
		resetRequest.addObserver( this );
			resetRequest.postComment( newPasswd );	
	}
	
	@Override
	protected void setTitleText() {
		((TextView)findViewById(R.id.tv_title)).setText(getResources().getString(R.string.reset_password_title));
	}
	
	@Override
	protected void onDestroy()
	{	super.onDestroy();
	}
	

	@Override
	public boolean onNotify( UpdatableObservable sender, Object param )
	{	AppComponents.getInstance().getHandler().post(new ResetPasswordResponseTask(ResetPasswordActivity.this, param,sender));
		return false;
	}
}

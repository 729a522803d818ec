/*
 * Runs the verification-code step of sign-up. The sign-up info arrives in the launch extras or
 * saved state, drives the confirmation text for a mobile or email account, and is saved again in
 * onSaveInstanceState. Listeners send the entered code through a StringRequestManager, and the
 * reply comes back to onNotify. onNotify either moves on to setting a password or shows an error
 * dialog chosen by the result's version code. The stored sign-up step is set to 4 on open and to 2
 * or 3 when leaving back.
 */
package com.xd.jiaoyin;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;

import com.ixmefen.app.Activity;
import com.ixmefen.app.MapActivity;
import com.ixmefen.app2.AppPreferences;
import com.ixmefen.moment.ActivityHost;
import com.ixmefen.moment.LoginAccountType;
import com.ixmefen.moment.PushUserInfo;
import com.ixmefen.moment.StringRequestManager;
import com.ixmefen.moment.UpdatableObservable;
import com.ixmefen.protocol.ProtocolCallback;
import com.ixmefen.protocol.ResultState;
import com.ixmefen.utility.StringHelper;

import junit.framework.Assert;

public class VerificationCodeActivity extends Activity implements ActivityHost{
	protected PushUserInfo signUpInfo = null;
	/**
	 * Counts wrong-code replies (versions 10 and 4) within this activity instance.
	 */
	int errorCount = 0;
	ProgressDialog progressDialog = null;
	
	private void dismissProgress() {
		if ( progressDialog != null ) {
			progressDialog.cancel();
		}
	}
	
	/**
	 * Only forwards the account and numeric code; the outcome arrives later in onNotify.
	 */
	protected void sendCodeRequest(final StringRequestManager requestManager, final String account, final int code) {	
		requestManager.checkSignUpCode(account, code);
	}
	
	@Override
	public Activity attachActivity() {
		return this;
	}
	
	@Override
	public MapActivity attachMapActivity() {
		// No map activity is attached to this host.
		return null;
	}
	
	protected void goToSetPassword() {
		Intent intentPasswd = new Intent(getApplicationContext(), SetPasswordActivity.class);
		// signUpInfo is passed on so the password screen continues with the same account data.
		intentPasswd.putExtra("sign_up_info", signUpInfo);
		toNext(intentPasswd);
	}
	
	protected void reportCodeSent() {
		AppPreferences.setSignUpStep(VerificationCodeActivity.this, 4);
	}
	
	/**
	 * Rewinds the stored sign-up step to 3 for an email account and 2 for any other, then goes
	 * back.
	 */
	protected void reportCodeAndFinish() {
		int step;
		if ( signUpInfo.user == LoginAccountType.Account_Email ) {
			step = 3;
		} else {
			step = 2;
		}
		
		AppPreferences.setSignUpStep(VerificationCodeActivity.this, step);
		
		toPrev();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		// After the default back handling, the title-bar back button's click listener also runs,
		// so both paths share its handling.
		findViewById(R.id.titlebar_backbtn).performClick();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_verification_code);
		((TextView)findViewById(R.id.titlebar_title)).setText(getResources().getString(R.string.verification_code_title));
		findViewById(R.id.titlebar_backbtn).setOnClickListener(new VerificationNextClickListener(this));
		
		Bundle extras;
		if ( savedInstanceState == null ) {
			extras = getIntent().getExtras();
		} else {
			extras = savedInstanceState;
		}
		
		if ( extras != null ) {
			// Assert fails with an error when the bundle lacks sign_up_info.
			signUpInfo = (PushUserInfo)extras.getSerializable("sign_up_info");
			Assert.assertTrue(signUpInfo != null);
			
			TextView info = (TextView)findViewById(R.id.verification_account_confirm);
			// Mobile and email accounts get different confirmation strings; both format
			// signUpInfo.avatarUrl into them.
			if ( signUpInfo.user == LoginAccountType.Account_Mobile ) {
				info.setText(String.format(getResources().getString(R.string.verification_code_account_confirm_mobile), signUpInfo.avatarUrl));
			} else {
				info.setText(String.format(getResources().getString(R.string.verification_code_account_confirm_email), signUpInfo.avatarUrl));
			}
			
			// code
			EditText code = (EditText)findViewById(R.id.verification_code_edt_input);
			code.setHint(getResources().getString(R.string.verification_code_input_hint));
			code.setInputType(InputType.TYPE_CLASS_NUMBER);
			code.setOnKeyListener(new SendCodeKeyListener(this));
			
			// send code request
			findViewById(R.id.verification_code_btn_send).setOnClickListener(new SendCodeClickListener(this));
			
			// Opening the screen records step 4.
			reportCodeSent();
		} else {
			toPrev();
		}
	}
	
	@Override
	public boolean onNotify(UpdatableObservable observable, Object obj) {
		// Only replies from a StringRequestManager are handled, and other observables are ignored.
		// An obj that is not a ProtocolCallback is dropped silently by the ClassCastException
		// catch.
		if ( observable instanceof StringRequestManager ) {
			dismissProgress();
			
			try {
				ProtocolCallback callback = (ProtocolCallback)obj;
				if ( callback.getResultState() == ResultState.SUCCESS ) {
					
					String account;
					// The account key for clearing the stored code follows the account type. A
					// mobile account is built by StringHelper from signature and avatarUrl; an
					// email account uses avatarUrl alone.
					if ( signUpInfo.user == LoginAccountType.Account_Mobile ) {
						account = StringHelper.getFormatMobileAccount(VerificationCodeActivity.this, signUpInfo.signature, signUpInfo.avatarUrl);
					} else {
						account = signUpInfo.avatarUrl;
					}
					AppPreferences.removeVerificationCodeNoTry(VerificationCodeActivity.this, account);
					
					goToSetPassword();
					
				} else if ( callback.getResultState() == ResultState.PROTOCOL_ERROR ){
					
					// Protocol errors pick a dialog by version: 11 shows already bound, 10 asks to
					// retry, 4 reports a wrong code, and any other value shows a generic failure.
					if ( callback.getVersion() == 11 ) {				
						new AlertDialog.Builder(VerificationCodeActivity.this)
							.setMessage(getResources().getString(R.string.verification_code_error_already_bounded))
							.setPositiveButton(getResources().getString(R.string.moment_comment_dialog_acked), new ConfirmBackDialogListener(this))
							.show();
					
					} else if ( callback.getVersion() == 10 ) {
						errorCount++;
					
						new AlertDialog.Builder(VerificationCodeActivity.this)
							.setMessage(getResources().getString(R.string.verification_code_error_retry))
							.setPositiveButton(getResources().getString(R.string.moment_comment_dialog_acked), new RetryLimitDialogListener(this))
							.show();

					} else if ( callback.getVersion() == 4 ) {
						errorCount++;
					
						new AlertDialog.Builder(VerificationCodeActivity.this)
							.setMessage(getResources().getString(R.string.verification_code_error_code))
							.setPositiveButton(getResources().getString(R.string.moment_comment_dialog_acked), new DismissBackDialogListener(this))
							.show();
						
					} else {
						new AlertDialog.Builder(VerificationCodeActivity.this)
							.setMessage(getResources().getString(R.string.failed))
							.setPositiveButton(getResources().getString(R.string.moment_comment_dialog_acked), null)
							.show();
					}
					
				} else {
					new AlertDialog.Builder(VerificationCodeActivity.this)
						.setMessage(getResources().getString(R.string.failed))
						.setPositiveButton(getResources().getString(R.string.moment_comment_dialog_acked), null)
						.show();
				}
			} catch (ClassCastException e) {}	
		}
		
		// Always returns false, whatever the reply.
		return false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		EditText input = (EditText)findViewById(R.id.verification_code_edt_input);
		input.requestFocus();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Saving signUpInfo lets onCreate rebuild the screen from savedInstanceState after
		// recreation.
		outState.putSerializable("sign_up_info", signUpInfo);
	}
}

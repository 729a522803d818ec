/*
 * Collects an email for password reset and moves on to code entry once a reset code has been sent.
 * onCreate restores the shared PushUserInfo from saved state or the intent and wires the buttons.
 * onNotify then handles an AddressEntry result, whose success starts requestResetCode for the
 * typed address, and a StringRequestManager result, whose success hands the info to
 * ResetPasswordVerifivationCodeActivity.
 */
package com.xd.jiaoyin;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixmefen.app.Activity;
import com.ixmefen.app.MapActivity;
import com.ixmefen.app2.AppPreferences;
import com.ixmefen.moment.ActivityHost;
import com.ixmefen.moment.AddressEntry;
import com.ixmefen.moment.LoginAccountType;
import com.ixmefen.moment.ObserverTaskListener;
import com.ixmefen.moment.PushUserInfo;
import com.ixmefen.moment.StringRequestManager;
import com.ixmefen.moment.UpdatableObservable;
import com.ixmefen.protocol.ProtocolCallback;
import com.ixmefen.protocol.ResultState;

public class ResetPasswordByEmailActivity extends Activity implements ActivityHost
{	
	/**
	 * onNotify cancels this through dismissProgress on every path except AddressEntry success.
	 * That path returns early, so the dialog stays up while the reset-code request runs.
	 */
	ProgressDialog progressDialog;
	private PushUserInfo signUpInfo;
	
	private void dismissProgress()
	{	if (progressDialog != null)
			progressDialog.cancel();
	}
	
	/**
	 * Stores the email as the account on the shared signUpInfo, with type Account_Email and the
	 * text in avatarUrl, then forwards it under the sign_up_info key that onCreate also reads.
	 */
	final void proceedWithEmail()
	{	EditText profileEmail = (EditText)findViewById( R.id.et_sign_up_account_input );
		try
		{	signUpInfo.user = LoginAccountType.Account_Email;
			signUpInfo.avatarUrl = profileEmail.getText().toString();
			Intent intent = new Intent( getApplicationContext(), ResetPasswordVerifivationCodeActivity.class );
			intent.putExtra("sign_up_info", signUpInfo);
			toNext(intent);
		}
		catch (ClassCastException e){}
	}
	
	@Override
	public com.ixmefen.app.Activity attachActivity()
	{	return this;
	}
	
	/**
	 * No map screen backs this activity, so ActivityHost callers get null.
	 */
	@Override
	public MapActivity attachMapActivity()
	{	return null;
	}
	
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{	super.onCreate( savedInstanceState );
		setContentView( R.layout.get_password_by_email );
		
		Bundle args = null;
		// After recreation the saved bundle is read instead of the intent, so the info written by
		// onSaveInstanceState wins over the original extras.
		if (savedInstanceState == null)
			args = getIntent().getExtras();
		else args = savedInstanceState;
		// Without a bundle there is no sign-up info, so the screen goes straight back through
		// toPrev and wires no buttons.
		if( args != null )
		{	signUpInfo = (PushUserInfo)args.getSerializable("sign_up_info");
			Resources resources = getResources();
			TextView tvBarTitle = (TextView)findViewById( R.id.tv_title );
			tvBarTitle.setText( resources.getString( R.string.reset_password_by_email_title ) );
			EditText profileEmail = (EditText)findViewById( R.id.et_sign_up_account_input );
			profileEmail.setHint( resources.getString( R.string.reset_password_email_hint ) );
			profileEmail.setInputType( InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS );
			
			View btnLeft = findViewById(R.id.back);
			btnLeft.setOnClickListener(new ResetPasswordByEmailBackListener(this));
			
			View btn = findViewById(R.id.next);
			btn.setOnClickListener(new ResetPasswordByEmailSubmitListener(this,profileEmail));
		}
		else toPrev();
		
	}
	
	@Override
	public boolean onNotify( UpdatableObservable sender, Object param )
	{	
		// Results are told apart by sender type. Any other sender, or a param of the wrong type,
		// reaches dismissProgress with no dialog.
		if (sender instanceof AddressEntry)
		{	try
			{	ObserverTaskListener result = (ObserverTaskListener)param;
				if (result.getResultState() == ResultState.SUCCESS)
				{	
					EditText profileEmail = (EditText)findViewById( R.id.et_sign_up_account_input );
					StringRequestManager requestManager = new StringRequestManager();
					requestManager.addObserver(this);
					requestManager.requestResetCode(profileEmail.getText().toString());
					return false;
				}
				else if (result.getResultState() == ResultState.PROTOCOL_ERROR)
				{	if (result.getVersion() == 13)
						new AlertDialog.Builder( this )
							.setMessage( getString( R.string.reset_password_email_not_found ) )
							.setPositiveButton( getString( R.string.dialog_ok ), null )
							.show();
					else
						new AlertDialog.Builder( this )
							.setMessage( getString( R.string.request_failed_retry ) )
							.setPositiveButton( getString( R.string.dialog_ok ), null )
							.show();
				}
				else
					new AlertDialog.Builder( this )
						.setMessage( getString( R.string.request_failed_retry ) )
						.setPositiveButton( getString( R.string.dialog_ok ), null )
						.show();
			}
			catch (ClassCastException e){}
			
		}
		else if (sender instanceof StringRequestManager)
		{	Resources resources = getResources();
			try
			{	EditText profileEmail = (EditText)findViewById( R.id.et_sign_up_account_input );
				String email = profileEmail.getText().toString();
				ProtocolCallback callback = (ProtocolCallback)param;
				if (callback.getResultState() == ResultState.SUCCESS)
				{	AppPreferences.removeVerificationCodeNoTry(this, email);
					proceedWithEmail();
				}
				else if (callback.getResultState() == ResultState.PROTOCOL_ERROR)
				{	if (callback.getVersion() == 21)
					{	if (AppPreferences.getVerificationCodeNoTry(this, email))
							new AlertDialog.Builder(this)
								.setMessage( resources.getString(R.string.verification_code_already_sent) )
								.setPositiveButton(resources.getString(R.string.dialog_ok),  null)
								.show();
						else
							new AlertDialog.Builder(this)
								.setMessage( resources.getString(R.string.verification_code_resend_confirm) )
								.setPositiveButton( resources.getString(R.string.dialog_ok), new ResetPasswordDialogListener(this,this, email))
								.show();
					}
					else
						new AlertDialog.Builder(this)
							.setMessage( resources.getString(R.string.request_failed_retry) )
							.setPositiveButton( resources.getString(R.string.dialog_ok), null)
							.show();
				}
				else
					new AlertDialog.Builder(this)
						.setMessage( resources.getString(R.string.request_failed_retry) )
						.setPositiveButton( resources.getString(R.string.dialog_ok), null)
						.show();
			}
			catch (ClassCastException e){}
		}
		dismissProgress();
		return false;
	}

	@Override
	protected void onResume()
	{	super.onResume();
		EditText profileEmail = (EditText)findViewById( R.id.et_sign_up_account_input );
		profileEmail.requestFocus();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{	super.onSaveInstanceState( outState );
		// Uses the same key that onCreate reads, so signUpInfo survives recreation.
		outState.putSerializable("sign_up_info", signUpInfo);
	}
}

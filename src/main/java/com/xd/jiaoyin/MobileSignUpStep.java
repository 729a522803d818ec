/*
 * Page controller for the mobile-number step of sign-up inside InputMobileActivity. bindActivity
 * stores the host in activity_ and either forwards past this page, when the saved sign-up step is
 * above 2, or records step 2. onVerified either shows an edit/retry dialog or requests a sign-up
 * code through StringRequestManager with this object as observer. onNotify handles that reply: on
 * success, saveMobileInput copies the number and country code into the activity's shared
 * PushUserInfo and opens VerificationCodeActivity; on failure it shows a dialog. The navigation
 * methods cast to InputMobileActivity and quietly do nothing when the cast fails.
 */
package com.xd.jiaoyin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ixmefen.app.AMapActivity;
import com.ixmefen.app.Activity;
import com.ixmefen.app.MapActivity;
import com.ixmefen.app2.AppPreferences;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.moment.ActivityHost;
import com.ixmefen.moment.LoginAccountType;
import com.ixmefen.moment.PushUserInfo;
import com.ixmefen.moment.StringRequestManager;
import com.ixmefen.moment.UpdatableObservable;
import com.ixmefen.protocol.ProtocolCallback;
import com.ixmefen.protocol.ResultState;
import com.ixmefen.state.UserState;
import com.ixmefen.utility.StringHelper;

public class MobileSignUpStep implements ActivityHost, SignUpPage {

    private static final long serialVersionUID = 1L;
    /**
     * Set by bindActivity and read by attachActivity and onNotify, so bindActivity must have run
     * before a code request's reply arrives.
     */
    private Activity activity_ = null;

    /**
     * Called after a successful code request and from MobileExistsClickListener. It stores the
     * entered values on the shared PushUserInfo and in AppPreferences, then opens code
     * verification.
     */
    final void saveMobileInput(Activity activity) {
        EditText input = (EditText) activity.findViewById(R.id.tel_input);
        TextView countryCodeField = (TextView) activity.findViewById(R.id.country_code);
        
        // The views are looked up before the cast; a host that is not an InputMobileActivity is
        // caught here, and nothing is saved or opened.
        try {
            InputMobileActivity inputMobile = (InputMobileActivity) activity;
            PushUserInfo userInfo = inputMobile.getSignUpInfo();
            // bindActivity checks this account type to resume at VerificationCodeActivity instead
            // of SignUpAccountInputActivity.
            userInfo.user = LoginAccountType.Account_Mobile;
            // The number is kept in avatarUrl and the country code in signature; both travel to
            // the next screen inside the sign_up_info extra.
            userInfo.avatarUrl = input.getText().toString();
            userInfo.signature = countryCodeField.getText().toString();
            
            AppPreferences.setSignUpMobile(activity, userInfo.avatarUrl);
            AppPreferences.setCountryCode(activity, userInfo.signature);
            
            // Runs only after both fields are filled, so the extra sent next carries them.
            openVerificationCode(activity);
            
        } catch (ClassCastException e) {
        }
    }
    
    /**
     * Passes the same PushUserInfo to VerificationCodeActivity as sign_up_info through toNext; a
     * non-InputMobileActivity host is ignored.
     */
    private void openVerificationCode(Activity activity) {
        try {            
        	InputMobileActivity inputMobile = (InputMobileActivity) activity;
        	PushUserInfo userInfo = inputMobile.getSignUpInfo();
            Intent intent = new Intent(activity.getApplicationContext(), VerificationCodeActivity.class);
            intent.putExtra("sign_up_info", userInfo);
            
            activity.toNext(intent);
            
        } catch (ClassCastException e) {
        }
        
    }
    
    /**
     * Example: a saved step of 3 forwards at once, mobile accounts to VerificationCodeActivity and
     * others to SignUpAccountInputActivity, with no animation. A saved step of 1 or 2 stays on
     * this page and records 2.
     */
    @Override
    public void bindActivity(Activity activity) {
        activity_ = activity;
       
        if (2 < AppPreferences.getSignUpStep(activity)) {
            try {
	        	InputMobileActivity inputMobile = (InputMobileActivity) activity;
	        	PushUserInfo userInfo = inputMobile.getSignUpInfo();
	        	
	        	// 0x10000 is FLAG_ACTIVITY_NO_ANIMATION
	        	if (LoginAccountType.Account_Mobile == userInfo.user) {
	                Intent intent = new Intent(activity.getApplicationContext(), VerificationCodeActivity.class);
	                intent.putExtra("sign_up_info", userInfo);
	                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	                activity.toNext(intent);
	        	}
	        	else {
	                Intent intent = new Intent(activity.getApplicationContext(), SignUpAccountInputActivity.class);
	                intent.putExtra("sign_up_info", userInfo);
	                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	                activity.toNext(intent);
	        	}
                
            } catch (ClassCastException e) {
            }
            
        } else {
            AppPreferences.setSignUpStep(activity, 2);
        }
    }

    // ActivityHost interfaces.
    @Override
    public Activity attachActivity() {
        // Returns the bound activity, or null before bindActivity has run.
        try {
            return activity_;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public AMapActivity attachAMapActivity() {
        // This page uses no map, so both map accessors return null.
        return null;
    }

    @Override
    public MapActivity attachMapActivity() {
        return null;
    }

    // Implements SignUpPage
    @Override
    public String getTitle(Context context) {
        return context.getResources().getString(R.string.authorize_method_title_mobile);
    }

    @Override
    public String getHint(Context context) {
        // The mobile hint and the shared "next" hint are joined directly, with no separator.
        return context.getResources().getString(R.string.authorize_method_hint_mobile)
            + context.getResources().getString(R.string.authorize_method_hint_next);
    }

    @Override
    public String getSummary(Context context) {
        return context.getResources().getString(R.string.authorize_method_summary_mobile);
    }

    @Override
    public void goBack(Activity activity) {
        // Resetting to 1 means a later bindActivity records step 2 again instead of skipping
        // ahead.
        AppPreferences.setSignUpStep(activity, 1);
        
        activity.toPrev();
    }

    @Override
    public void onHide(Activity activity) {
        // Keeps only the country code, in signature and in preferences, not the number, then moves
        // on to SignUpAccountInputActivity with the same sign_up_info.
        final TextView countryCodeField = (TextView) activity.findViewById(R.id.country_code);

        try {
        	InputMobileActivity inputMobile = (InputMobileActivity) activity;
        	PushUserInfo userInfo = inputMobile.getSignUpInfo();
        	
	        userInfo.signature = countryCodeField.getText().toString();
	        
	        AppPreferences.setCountryCode(activity, userInfo.signature);
	        
	        
	        Intent intent = new Intent(activity.getApplicationContext(), SignUpAccountInputActivity.class);
	        intent.putExtra("sign_up_info", userInfo);
	        
	        activity.toNext(intent);
	        
        } catch (ClassCastException e) {
        }
        
    }
        
    /**
     * When verified is true, the progress dialog closes and a dialog shows the number: Edit
     * refocuses the field and Retry restarts mobile input. When false, a sign-up code is requested
     * for the formatted number and the reply comes to onNotify.
     */
    @Override
    public void onVerified(Activity activity, boolean verified) {
        final EditText mobileInput = (EditText) activity.findViewById(R.id.tel_input);        
        final String mobileString = mobileInput.getText().toString();

        if (verified) {
            ((InputMobileActivity) activity).dismissProgressDialog();
            
            new AlertDialog.Builder(activity)
            .setMessage(String.format(activity.getString(R.string.inputted_account_format),
                mobileString))
            .setPositiveButton(activity.getString(R.string.edit_button),
                new MobileInputFocusClickListener( this, mobileInput, activity ) )
            .setNegativeButton(activity.getString(R.string.signup_retry_button),
                new MobileRetryClickListener( this, activity, mobileString ) )
            .show();
            
        } else {
            final TextView countryCodeField =
                (TextView) activity.findViewById(R.id.country_code);
            final String countryCodeString = countryCodeField.getText().toString();
            
            // The country code and raw input are combined by getFormatMobileAccount. onNotify
            // formats them the same way, so both sides use one string.
            String mobile = StringHelper.getFormatMobileAccount(
            		activity, countryCodeString, mobileInput.getText().toString());
            final StringRequestManager request = new StringRequestManager();

            // Registered before sending so this step's onNotify receives the request's result.
            request.addObserver(this);
            request.requestSignUpCode(mobile);
        }
    }

	/**
	 * Always dismisses the progress dialog first and always returns false. SUCCESS saves the
	 * sign-up name and continues through saveMobileInput. PROTOCOL_ERROR with version 0x15 shows
	 * one of two dialogs, and any other result shows the locate-fail message.
	 */
	@Override
	public boolean onNotify( UpdatableObservable subject, Object data )
	{
		// This cast is outside the try, so activity_ must already be an InputMobileActivity.
		InputMobileActivity inputMobileActivity = (InputMobileActivity) activity_;
		inputMobileActivity.dismissProgressDialog( );

		if( subject instanceof StringRequestManager )
		{
	        try
	        {
		        final Activity activity = activity_;
		        final EditText mobileInput = (EditText) activity.findViewById(R.id.tel_input);
		        final TextView countryCodeField = (TextView) activity.findViewById(R.id.country_code);
		        // Recomputed from the current field contents; it matches the requested number only
		        // if the fields have not changed since onVerified.
		        final String mobileString = 
		        		StringHelper.getFormatMobileAccount( activity, countryCodeField.getText().toString(), mobileInput.getText().toString() );
		
		        final ProtocolCallback resp = (ProtocolCallback) data;
		
		        if (resp.getResultState() == ResultState.SUCCESS) {
		            AppPreferences.setSignUpName(activity, mobileString);
		            saveMobileInput(activity);
		            
		        } else if (resp.getResultState() == ResultState.PROTOCOL_ERROR) {
		            if (resp.getVersion() == 0x15) {
		                // If the flag is set for this number, only an OK dialog appears. Otherwise
		                // the OK button calls setVerificationCodeNoTry for it and continues to
		                // code verification.
		                if (AppPreferences.getVerificationCodeNoTry(activity, mobileString)) {
		                    
		                    new AlertDialog.Builder(activity)
		                    .setMessage(activity.getResources().getString(R.string.verification_code_send_failed))
		                    .setPositiveButton(activity.getResources().getString(R.string.ok_button), null)
		                    .show();
		                    
		                } else {
		                    new AlertDialog.Builder(activity)
		                    .setMessage(activity.getResources().getString(R.string.verification_code_failed_message))
		                    .setPositiveButton(activity.getResources().getString(R.string.ok_button),
		                        new MobileExistsClickListener( this, activity, mobileString ) )
		                    .show();
		                }
		            } else {
		                new AlertDialog.Builder(activity)
		                .setMessage(activity.getResources().getString(R.string.locate_fail_message))
		                .setPositiveButton(activity.getResources().getString(R.string.ok_button), null)
		                .show();
		            }
		        } else {
		            new AlertDialog.Builder(activity)
		            .setMessage(activity.getResources().getString(R.string.locate_fail_message))
		            .setPositiveButton(activity.getResources().getString(R.string.ok_button), null)
		            .show();
		        }
	        }
	        catch( ClassCastException e )
	        {
	        }
		}

		return false;
	}

    @Override
    public void resume() 
    {
        // Puts the state holder back into the sign-up state each time the page resumes.
        AppComponents.getInstance( ).getStateHolder( ).setState( UserState.SIGN_UP );
    }
}

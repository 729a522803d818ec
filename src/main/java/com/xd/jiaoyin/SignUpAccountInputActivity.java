/*
 * Asks for the email address or mobile number a new user signs up with, checks it with the server
 * and moves on to VerificationCodeActivity. The PushUserInfo under "sign_up_info" is read in
 * onCreate and written back, with the current text, in onSaveInstanceState. Results reach onNotify
 * in two stages. A UserMomentList SUCCESS shows the account_already_registered_format alert, while
 * its version-13 protocol error starts a StringRequestManager. That manager's result then decides
 * between saveAccountAndContinue and an alert. A stored sign-up step above 3 makes onCreate jump
 * straight to the verification screen.
 */
package com.xd.jiaoyin;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixmefen.app.Activity;
import com.ixmefen.app.MapActivity;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.app2.AppPreferences;
import com.ixmefen.moment.ActivityHost;
import com.ixmefen.moment.LoginAccountType;
import com.ixmefen.moment.ObserverTaskListener;
import com.ixmefen.moment.PushUserInfo;
import com.ixmefen.moment.StringRequestManager;
import com.ixmefen.moment.Tag;
import com.ixmefen.moment.UpdatableObservable;
import com.ixmefen.moment.UserMomentList;
import com.ixmefen.state.UserState;
import com.ixmefen.protocol.ProtocolCallback;
import com.ixmefen.protocol.ResultState;
import com.ixmefen.utility.StringHelper;

import junit.framework.Assert;

public class SignUpAccountInputActivity extends Activity implements ActivityHost {
    /**
     * Carries sign-up data between screens: user holds the LoginAccountType, signature the
     * COUNTRY_CODE string for mobiles and avatarUrl the typed account.
     */
    private PushUserInfo signUpInfo = null;

    ProgressDialog progressDialog = null;

    /**
     * With keepActivityChain false, setFlags replaces any intent flags with
     * FLAG_ACTIVITY_NO_ANIMATION alone; with true the intent keeps no extra flags.
     */
    private void goToVerification(boolean keepActivityChain) {
        Intent intent = new Intent(getApplicationContext(), VerificationCodeActivity.class);
        intent.putExtra("sign_up_info", signUpInfo);
        if (!keepActivityChain) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }
        toNext(intent);
    }

    /**
     * Cancels the dialog but keeps the reference; a null field makes this do nothing.
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    /**
     * Reads the field again when called, so it saves whatever is typed at that moment.
     * StringHelper.isNumeric decides the type: input it accepts becomes Account_Mobile with the
     * country code stored alongside, and anything else becomes Account_Email. Both paths persist
     * the account in AppPreferences before navigating.
     */
    final void saveAccountAndContinue() {
        EditText editTextView = (EditText) findViewById(R.id.email_input_edit_text);
        String userInput = editTextView.getText().toString();
        if (StringHelper.isNumeric(userInput)) {
            signUpInfo.user = LoginAccountType.Account_Mobile;
            signUpInfo.signature = getResources().getString(R.string.COUNTRY_CODE);
            signUpInfo.avatarUrl = userInput;
            AppPreferences.setSignUpMobile(this, signUpInfo.avatarUrl);
            AppPreferences.setCountryCode(this, signUpInfo.signature);
        } else {
            signUpInfo.user = LoginAccountType.Account_Email;
            signUpInfo.avatarUrl = userInput;
            AppPreferences.setSignUpEmail(this, signUpInfo.avatarUrl);
        }

        // to verification code page
        goToVerification(true);
    }

    @Override
    public Activity attachActivity() {
        return SignUpAccountInputActivity.this;
    }

    @Override
    public MapActivity attachMapActivity() {
        return null;
    }
    
    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first. The click on the back button then replays
        // SignUpAccountBackListener, so the default back handling and that listener both run.
        super.onBackPressed();
        View backBtn = findViewById(R.id.country_code_back_button);
        backBtn.performClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_account_input);
        
        // restore from saved state, else take the launching intent's extras
        Bundle extras = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
        if (null != extras) {
            signUpInfo = (PushUserInfo) extras.getSerializable("sign_up_info");
            // Throws AssertionFailedError when the bundle holds no PushUserInfo, before any
            // listener is wired.
            Assert.assertTrue(signUpInfo != null);
            
            View backBtn = findViewById(R.id.country_code_back_button);
            backBtn.setOnClickListener(new SignUpAccountBackListener(this));

            // next step on click
            View submitButton = findViewById(R.id.email_input_submit_button);
            submitButton.setOnClickListener(new SignUpAccountSubmitListener(this));

            TextView pageTitle = (TextView) findViewById(R.id.verification_code_menu_title);
            pageTitle.setText(getResources().getString(R.string.CropImage_backPreviousActivity));

            EditText editTextView = (EditText) findViewById(R.id.email_input_edit_text);
            editTextView.setHint(getResources().getString(R.string.PhotoChooser_backPreviousActivity));
            editTextView.setOnKeyListener(new SignUpAccountKeyListener(this));

            // display relative information
            if(!TextUtils.isEmpty(signUpInfo.avatarUrl)) {
                editTextView.setText(signUpInfo.avatarUrl);
            }
            
            // already past this step: go straight on to the verification code
            if(3 < AppPreferences.getSignUpStep(this)) {
                // Example: a stored step of 4 jumps ahead with no animation. A stored 3 or less is
                // set to 3, so a later launch of this screen stays here.
                goToVerification(false);
            } else {
                AppPreferences.setSignUpStep(this, 3);
            }

        } else {
            // nothing to show without the sign up info
            toPrev();
        }
    }

    @Override
    public boolean onNotify(UpdatableObservable o, Object arg) {
        // On SUCCESS the positive button only closes the alert, and the negative one runs
        // SignUpWelcomeListener with the typed account. Only the version-13 path leaves the
        // progress dialog open, because it starts the second stage.
        if (o instanceof UserMomentList) {
            ObserverTaskListener result = (ObserverTaskListener) arg;
            if (result.getResultState() == ResultState.SUCCESS) {
                dismissProgress();
                EditText editTextView = (EditText) findViewById(R.id.email_input_edit_text);
                String accountNumber = editTextView.getText().toString();
                
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                dialogBuilder.setMessage(
                        String.format(
                                getString(R.string.account_already_registered_format),
                                accountNumber)).setPositiveButton(
                        getResources().getString(R.string.InviteFriendsAlert_backPreviousActivity),
                        null)
                                .setNegativeButton(
                                        getResources().getString(
                                                R.string.contact_input_ok_button_title),
                                        new SignUpWelcomeListener(this, accountNumber)).show();
            } else {
                if (result.getResultState() == ResultState.PROTOCOL_ERROR) {
                    if (result.getVersion() == 13) {
                        EditText editTextView = (EditText) findViewById(R.id.email_input_edit_text);
                        String accountNumber = editTextView.getText().toString();
                        String loginName = accountNumber;

                        // The country-code formatting applies only when the notifying observable
                        // is also a Tag; otherwise the bare typed text is sent.
                        if (o instanceof Tag) {
                            loginName = StringHelper.getFormatMobileAccount(this,
                                    getResources().getString(R.string.COUNTRY_CODE), accountNumber);
                        }
                        // A new manager observed by this activity, so its result returns through
                        // the StringRequestManager branch below.
                        StringRequestManager requestManager = new StringRequestManager();
                        requestManager.addObserver(this);
                        requestManager.requestSignUpCode(loginName);
                    } else {
                        dismissProgress();
                        // unknown protocol error
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                        dialogBuilder.setMessage(
                                this.getString(R.string.UserProtocolDetector_backPreviousActivity))
                                .setPositiveButton(
                                        this.getString(R.string.ConnectUserFace_backPreviousActivity),
                                        null).show();
                    }
                } else {
                    dismissProgress();
                    // unknown error
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                    dialogBuilder.setMessage(
                            this.getString(R.string.UserProtocolDetector_backPreviousActivity))
                            .setPositiveButton(
                                    this.getString(R.string.ConnectUserFace_backPreviousActivity),
                                    null).show();
                }
            }
        } else if (o instanceof StringRequestManager) {
            dismissProgress();
            try {
                // The manager's getKey value, not the field, is used for the mark lookups below;
                // saveAccountAndContinue still reads the field.
                String accountNumber = ((StringRequestManager) o).getKey();
                ProtocolCallback callback = (ProtocolCallback) arg;
                if (callback.getResultState() == ResultState.SUCCESS) {
                    /*
                     * Navigate to VerificationCodeActivity
                     */
                    AppPreferences.removeVerificationCodeNoTry(this, accountNumber);

                    saveAccountAndContinue();
                } else if (callback.getResultState() == ResultState.PROTOCOL_ERROR) {
                    // For version 21 the message depends on whether this account already has a
                    // verification-code mark. Only the unmarked case wires
                    // SignUpChangeAccountListener.
                    if (callback.getVersion() == 21) {
                        if (AppPreferences.getVerificationCodeNoTry(this, accountNumber)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage(
                                    getResources().getString(
                                            R.string.verification_code_already_sent))
                                    .setPositiveButton(
                                            getResources().getString(
                                                    R.string.ConnectUserFace_backPreviousActivity),
                                            null).show();
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage(
                                    getResources().getString(
                                            R.string.verification_code_resend_confirm))
                                    .setPositiveButton(
                                            getResources().getString(
                                                    R.string.ConnectUserFace_backPreviousActivity),
                                            new SignUpChangeAccountListener(this, accountNumber))
                                    .show();
                        }
                    } else {
                        // unknown protocol error
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage(getResources().getString(
                                R.string.UserProtocolDetector_backPreviousActivity))
                                .setPositiveButton(
                                        getResources().getString(
                                                R.string.ConnectUserFace_backPreviousActivity),
                                        null).show();
                    }
                } else {
                    // unknown error
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(
                            getResources().getString(
                                    R.string.UserProtocolDetector_backPreviousActivity))
                            .setPositiveButton(
                                    getResources().getString(
                                            R.string.ConnectUserFace_backPreviousActivity),
                                    null).show();
                }
            } catch (ClassCastException e) {
                // On a result that is not a ProtocolCallback the stack trace is printed and
                // nothing else happens; progress was already cancelled above.
                e.printStackTrace();
            }
        }

        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume puts the state holder back into SIGN_UP.
        AppComponents.getInstance().getStateHolder().setState(UserState.SIGN_UP);
        
        EditText inputText = (EditText) findViewById(R.id.email_input_edit_text);
        // Focus goes back to the account field on every resume.
        inputText.requestFocus();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        EditText editTextView = (EditText) findViewById(R.id.email_input_edit_text);
        // Copies the current text into avatarUrl before serializing, so the prefill in onCreate
        // restores it even when it was never submitted.
        signUpInfo.avatarUrl = editTextView.getText().toString();
        outState.putSerializable("sign_up_info", signUpInfo);
    }
}

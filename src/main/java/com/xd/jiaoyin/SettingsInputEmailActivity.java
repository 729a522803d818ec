/*
 * Collects an email address for adding or changing the account's email, asks the server for a bind
 * code and then opens SettingsVerifivationCodeActivity. The ShareRecord passed under
 * "account_settings_info" is read in onCreate, written back in onSaveInstanceState and, once the
 * code request succeeds, carries the entered address forward in its text field. Results reach
 * onNotify in two stages. First an AddressEntry result decides whether a code is requested at all.
 * Then the StringRequestManager created at that point reports how the request went. The progress
 * dialog stays up across the gap between the stages and is cancelled when a stage ends without
 * starting another.
 */
package com.xd.jiaoyin;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixmefen.app.Activity;
import com.ixmefen.app.MapActivity;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.app2.AppPreferences;
import com.ixmefen.moment.ActivityHost;
import com.ixmefen.moment.AddressEntry;
import com.ixmefen.moment.ContactActionType;
import com.ixmefen.moment.MomentListLoader;
import com.ixmefen.moment.ObserverTaskListener;
import com.ixmefen.moment.ShareRecord;
import com.ixmefen.moment.StringRequestManager;
import com.ixmefen.moment.UpdatableObservable;
import com.ixmefen.state.UserState;
import com.ixmefen.protocol.ProtocolCallback;
import com.ixmefen.protocol.ResultState;
import com.ixmefen.utility.StringHelper;

import junit.framework.Assert;

public class SettingsInputEmailActivity extends Activity implements ActivityHost {

    ProgressDialog progressDialog = null;
    /**
     * Shared record for the whole flow: item selects the action, url, name and timestamp feed the
     * code request, and text receives the address once the server accepts the request.
     */
    private ShareRecord accountSettings;

    /**
     * Cancels the dialog but keeps the reference; with a null field the call does nothing.
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    /**
     * Forwards the same ShareRecord, now holding the address in text, under the key that the
     * verification screen reads in its own setup.
     */
    final void goToVerificationCode() {
        Intent intent = new Intent(getApplicationContext(), SettingsVerifivationCodeActivity.class);
        intent.putExtra("account_settings_info", accountSettings);
        toNext(intent);
    }

    @Override
    public Activity attachActivity() {
        return SettingsInputEmailActivity.this;
    }

    @Override
    public MapActivity attachMapActivity() {
        // No MapActivity backs this screen, so ActivityHost callers receive null.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_input_email);

        Bundle extras = null;
        // After recreation the saved bundle replaces the intent extras, which works because
        // onSaveInstanceState stores the record under the same key; when both are null the screen
        // goes back through toPrev.
        extras = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
        if (null != extras) {
            accountSettings = (ShareRecord) extras.getSerializable("account_settings_info");
            // junit's Assert throws AssertionFailedError when the key is missing or holds null, so
            // setup stops before any listener is attached.
            Assert.assertTrue(accountSettings != null);

            View backBtn = findViewById(R.id.country_code_back_button);
            backBtn.setOnClickListener(new SettingsInputEmailBackClickListener(this));
            View submitButton = findViewById(R.id.email_input_submit_button);
            submitButton.setOnClickListener(new EmailSendClickListener(this));

            TextView pageTitle = (TextView) findViewById(R.id.verification_code_menu_title);
            pageTitle.setText(getResources().getString(R.string.enter_email_address));
            
            // Only when the active user's observer hub is loaded but not complete is
            // email_input_title hidden, and only Modify_Email then gets a different title.
            // Example: a loaded and complete hub leaves both the enter_email_address title and the
            // info line as they are.
            MomentListLoader loader = AppComponents.getInstance().getUserCache().getActiveUser()
                    .getObserverHub();
            if (loader.isLoaded() && !loader.isComplete()) {
                findViewById(R.id.email_input_title).setVisibility(View.GONE);
                if (accountSettings.item == ContactActionType.Modify_Email) {
                    pageTitle.setText(
                            getResources().getString(R.string.SettingB13_modifyEmailAddress));
                }
            }

            EditText inputText = (EditText) findViewById(R.id.email_input_edit_text);
            inputText.setHint(
                    getResources().getString(R.string.enter_email_address));
            // The text class combined with the email variation asks the keyboard for an email
            // layout; key events on this field go to EmailInputKeyListener.
            inputText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            inputText.setOnKeyListener(new EmailInputKeyListener(this));

        } else {
            toPrev();
        }
    }

    @Override
    public boolean onNotify(UpdatableObservable o, Object arg) {
        // AddressEntry results: SUCCESS shows the email_already_bound_format alert with the typed
        // address, PROTOCOL_ERROR with version 13 starts the bind-code request, and every other
        // case shows the generic UserProtocolDetector message.
        if (o instanceof AddressEntry) {
            ObserverTaskListener listener = (ObserverTaskListener) arg;
            if (listener.getResultState() == ResultState.SUCCESS) {
                // show the entered address in an alert
                EditText emailInput = (EditText) findViewById(R.id.email_input_edit_text);
                String emailAddress = emailInput.getText().toString();
            
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                dialogBuilder.setMessage(
                        String.format(getString(R.string.email_already_bound_format), emailAddress))
                            .setPositiveButton(
                                getResources().getString(R.string.ConnectUserFace_backPreviousActivity),
                                null).show();
            } else {
                if (listener.getResultState() == ResultState.PROTOCOL_ERROR) {
                    // Version 13 is the only protocol error that leads on to a code request; the
                    // address is read again from the field at this moment.
                    if (listener.getVersion() == 13) {
                        // get mail address
                        EditText editTextView = (EditText) findViewById(R.id.email_input_edit_text);
                        String mailAddress = editTextView.getText().toString();
                        
                        // A fresh manager for each request, observed by this activity, so its
                        // result comes back through the StringRequestManager branch below.
                        StringRequestManager requestManager = new StringRequestManager();
                        requestManager.addObserver(this);
                        
                        // For Add_Email and Modify_Mobile the account is built by
                        // StringHelper.getFormatMobileAccount from url and name; for any other
                        // item the bare name is sent. Example: item Modify_Email passes name
                        // unchanged.
                        String mobileNo = accountSettings.item == ContactActionType.Add_Email || accountSettings.item == ContactActionType.Modify_Mobile ?
                                StringHelper.getFormatMobileAccount(this, accountSettings.url, accountSettings.name) :
                                accountSettings.name;
                        
                        MomentListLoader loader = AppComponents.getInstance().getUserCache().getActiveUser()
                                .getObserverHub();
                        // A complete hub sends the account together with the address, while a
                        // loaded but incomplete hub sends the record's timestamp instead of the
                        // account. When the hub is not loaded neither call is made, and the method
                        // still returns below.
                        if (loader.isLoaded()) {
                            if (loader.isComplete()) {
                                requestManager.requestBindCode(mobileNo, mailAddress);
                            } else {
                                requestManager.requestBindCodeForUser(accountSettings.timestamp, mailAddress);
                            }
                        }
                        // the progress stays up while the request runs
                        return false;
                    } else {
                        // unknown protocol error
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                        dialogBuilder.setMessage(
                                this.getString(R.string.UserProtocolDetector_backPreviousActivity))
                                    .setPositiveButton(
                                        this.getString(R.string.ConnectUserFace_backPreviousActivity),
                                        null).show();
                    }
                } else {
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
            // The try only guards the ProtocolCallback cast; a result of another type shows no
            // alert, and dismissProgress still runs after the branch.
            try {
                EditText editTextView = (EditText) findViewById(R.id.email_input_edit_text);
                String email = editTextView.getText().toString();
                ProtocolCallback callback = (ProtocolCallback) arg;
                // On success the address's mark is cleared in AppPreferences, the same mark that
                // the version-21 branch reads with getVerificationCodeNoTry, before moving on.
                if (callback.getResultState() == ResultState.SUCCESS) {
                    /*
                     * Navigate to SettingsVerifivationCodeActivity
                     */
                    AppPreferences.removeVerificationCodeNoTry(this, email);
                    // The address must be in text before goToVerificationCode puts the record into
                    // the intent.
                    accountSettings.text = email;
                    goToVerificationCode();
                } else if (callback.getResultState() == ResultState.PROTOCOL_ERROR) {
                    // For version 21 the message depends on whether this address already has a
                    // verification-code mark. Only the unmarked case wires
                    // EmailChangeConfirmListener with the address.
                    if (callback.getVersion() == 21) {
                        if (AppPreferences.getVerificationCodeNoTry(this, email)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage(getResources()
                                    .getString(R.string.verification_code_already_sent))
                                    .setPositiveButton(
                                            getResources().getString(
                                                    R.string.ConnectUserFace_backPreviousActivity),
                                            null).show();
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage(getResources()
                                    .getString(R.string.verification_code_resend_confirm))
                                    .setPositiveButton(
                                            getResources().getString(
                                                    R.string.ConnectUserFace_backPreviousActivity),
                                            new EmailChangeConfirmListener(this, email)).show();
                        }
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage(getResources().getString(
                                R.string.UserProtocolDetector_backPreviousActivity))
                                .setPositiveButton(
                                        getResources().getString(
                                                R.string.ConnectUserFace_backPreviousActivity),
                                        null).show();
                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(
                            getResources().getString(
                                    R.string.UserProtocolDetector_backPreviousActivity))
                            .setPositiveButton(
                                    getResources().getString(
                                            R.string.ConnectUserFace_backPreviousActivity),
                                    null).show();
                }
            } catch (ClassCastException exception) {
                // results of another type are ignored
            }
        }
        
        // Reached on every path except the start of the version-13 request, which returns early so
        // the dialog stays up until the second stage reports.
        dismissProgress();
        
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume puts the state holder back into SIGN_UP.
        AppComponents.getInstance().getStateHolder().setState(UserState.SIGN_UP);

        EditText inputText = (EditText) findViewById(R.id.email_input_edit_text);
        // Focus goes back to the email field on every resume, including the first one after
        // onCreate.
        inputText.requestFocus();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the record under the key onCreate reads from savedInstanceState, so item and text
        // survive recreation.
        outState.putSerializable("account_settings_info", accountSettings);
    }
}

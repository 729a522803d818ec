/*
 * Takes the verification code sent to a new mobile number or email address, submits it and, on
 * success, stores the confirmed contact on the active user before returning to settings. onCreate
 * only sets the layout and hands setup, together with the saved state, to ensureSignedIn wrapped
 * in VerificationInitRunnable. initOnCreate then reads the ShareRecord and wires the views.
 * submitCode and submitCodeWithTime pass a code check to a StringRequestManager, and its results
 * reach onNotify. On success onNotify updates the session, clears the verification mark and calls
 * showResultToast. On failure it shows an alert chosen by the protocol version.
 */
package com.xd.jiaoyin;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmefen.app.Activity;
import com.ixmefen.app.MapActivity;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.app2.AppPreferences;
import com.ixmefen.moment.ActivityHost;
import com.ixmefen.moment.AddressEntry;
import com.ixmefen.moment.ContactActionType;
import com.ixmefen.moment.MomentListLoader;
import com.ixmefen.moment.ShareRecord;
import com.ixmefen.moment.StringRequestManager;
import com.ixmefen.moment.Tag;
import com.ixmefen.moment.UpdatableObservable;
import com.ixmefen.moment.UserSession;
import com.ixmefen.protocol.ProtocolCallback;
import com.ixmefen.protocol.ResultState;
import com.ixmefen.utility.StringHelper;

import junit.framework.Assert;

public class SettingsVerifivationCodeActivity extends Activity implements ActivityHost {

    /**
     * text is shown in the info line and stored on the session; for mobile items imageUrl is put
     * in front of it.
     */
    ShareRecord accountSettings;
    ProgressDialog progressDialog = null;
    /**
     * Incremented on version-10 and version-4 responses; it is not part of the saved state, so a
     * recreated activity starts again at 0.
     */
    int retryCount = 0;

    /**
     * Title and back button are set before the extras check, so both are in place even when the
     * screen leaves through toPrev.
     */
    final void initOnCreate(Bundle savedInstanceState) {
        TextView pageTitle = (TextView) findViewById(R.id.verification_code_menu_title);
        pageTitle
                .setText(getResources().getString(R.string.check_receive_verification_code_tip));

        final View backBtn = findViewById(R.id.country_code_back_button);
        backBtn.setOnClickListener(new VerificationBackListener(this));
        Bundle extras = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
        if (null != extras) {
            accountSettings = (ShareRecord) extras.getSerializable("account_settings_info");
            Assert.assertTrue(accountSettings != null);

            // display to user as filled data
            TextView infoMessage = (TextView) findViewById(R.id.email_input_title);
            if (accountSettings.item == ContactActionType.Add_Mobile ||
                    accountSettings.item == ContactActionType.Modify_Mobile) {
                // phone number
                infoMessage.setText(String.format(getResources().getString(
                        R.string.unbind_wechat_phone_message_2), accountSettings.text));
            } else {
                // email address
                infoMessage.setText(String.format(getResources().getString(
                        R.string.unbind_wechat_email_message_2), accountSettings.text));
            }

            EditText inputText = (EditText) findViewById(R.id.email_input_edit_text);
            inputText.setHint(getResources().getString(R.string.verification_code_tip));
            // Number-class input asks for a digit keyboard, matching the int code that the submit
            // methods take.
            inputText.setInputType(InputType.TYPE_CLASS_NUMBER);
            inputText.setOnKeyListener(new VerificationKeyListener(this));

            View submitButton = findViewById(R.id.email_input_submit_button);
            submitButton.setOnClickListener(new VerificationSubmitListener(this));
        } else {
            toPrev();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings_verification_code);

        // Setup is not run here. It is wrapped, with the same savedInstanceState, in
        // VerificationInitRunnable and handed to ensureSignedIn from the base Activity.
        super.ensureSignedIn(new VerificationInitRunnable(
                this, savedInstanceState));
    }

    /**
     * authenticated ends up true only when an active user exists and its hub is both loaded and
     * complete; a null user or hub counts as false.
     */
    protected void showResultToast() {
        int messageId = 0;
        boolean authenticated = true;
        UserSession activeUser = AppComponents.getInstance().getUserCache().getActiveUser();
        MomentListLoader loader = activeUser == null ? null : activeUser.getObserverHub();
        if (loader != null && loader.isLoaded() && loader.isComplete()) {
            authenticated = true;
        } else {
            authenticated = false;
        }
        
        // When authenticated, the message only tells mobile from email; otherwise add and modify
        // get separate messages. Example: Modify_Email with an incomplete hub gives email_changed,
        // and with a complete hub email_verified.
        if (authenticated) {
            if (accountSettings.item == ContactActionType.Add_Mobile ||
                    accountSettings.item == ContactActionType.Modify_Mobile) {
                messageId = R.string.mobile_verified;
            } else {
                messageId = R.string.email_verified;
            }
        } else {
            if (accountSettings.item == ContactActionType.Add_Mobile ||
                    accountSettings.item == ContactActionType.Modify_Mobile) {
                if (accountSettings.item == ContactActionType.Add_Mobile) {
                    messageId = R.string.my_account_setting_add_mobile_success;
                } else if (accountSettings.item == ContactActionType.Modify_Mobile) {
                    messageId = R.string.mobile_changed;
                }
            } else {
                if (accountSettings.item == ContactActionType.Add_Email) {
                    messageId = R.string.my_account_setting_add_email_success;
                } else if (accountSettings.item == ContactActionType.Modify_Email) {
                    messageId = R.string.email_changed;
                }
            }
        }
        
        Toast customToast = null;
        customToast = Toast.makeText(this, messageId, Toast.LENGTH_SHORT);

        customToast.setGravity(Gravity.CENTER, 0, 0);
        customToast.show();
        
        // A Handler on the calling thread's Looper runs VerificationToSettingsRunnable 1000 ms
        // after the toast is shown.
        new Handler().postDelayed(new VerificationToSettingsRunnable(this), 1000);
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    /**
     * Thin protected wrappers around the two StringRequestManager check calls, one with a
     * timestamp and one without, so a subclass can override how the code is sent.
     */
    protected void submitCodeWithTime(StringRequestManager requestManager, long timestamp, String oldAccount, String newAccount, int code) {
        requestManager.checkBindCodeForUser(timestamp, oldAccount, newAccount, code);
    }
    
    protected void submitCode(StringRequestManager requestManager, String oldAccount, String newAccount, int code) {
        requestManager.checkBindCode(oldAccount, newAccount, code);
    }

    @Override
    public Activity attachActivity() {
        return this;
    }

    @Override
    public MapActivity attachMapActivity() {
        return null;
    }

    @Override
    public boolean onNotify(UpdatableObservable o, Object arg) {
        // The base handler runs first for every notification; only StringRequestManager results
        // are handled below.
        super.onNotify(o, arg);

        if (o instanceof StringRequestManager) {
            dismissProgress();
            // The try only covers the ProtocolCallback cast; a result of another type is dropped
            // after progress has already been cancelled.
            try {
                String accountName = null;
                ProtocolCallback callback = (ProtocolCallback) arg;
                if (callback.getResultState() == ResultState.SUCCESS) {
                    // For mobile items the mark key is imageUrl and text passed through
                    // getFormatMobileAccount, while the session stores the plain concatenation.
                    // Example: imageUrl "ab" and text "cd" give Tag "abcd". For email both use
                    // text.
                    if(accountSettings.item == ContactActionType.Add_Mobile || accountSettings.item == ContactActionType.Modify_Mobile) {
                        accountName = StringHelper.getFormatMobileAccount(this, accountSettings.imageUrl, accountSettings.text);
                    } else {
                        accountName = accountSettings.text;
                    }

                    UserSession session = AppComponents.getInstance().getUserCache().getActiveUser();
                    // Without an active user the session update is skipped, but the mark is still
                    // cleared and the toast still shown.
                    if (session != null) {
                        if (accountSettings.item == ContactActionType.Add_Mobile
                                || accountSettings.item == ContactActionType.Modify_Mobile) {
                            session.setMobileAccount(new Tag(accountSettings.imageUrl + accountSettings.text));
                        } else {
                            session.setAddress(new AddressEntry(accountSettings.text));
                        }
                    }

                    // remove verification mark
                    AppPreferences.removeVerificationCodeNoTry(this, accountName);

                    showResultToast();
                } else if (callback.getResultState() == ResultState.PROTOCOL_ERROR) {
                    // Version 11 offers VerificationExitDialogListener. Versions 10 and 4 both
                    // count a retry and then show the retry-limit or wrong-code alert with their
                    // own listener. Any other version gets the generic message.
                    if (callback.getVersion() == 11) {
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                        dialogBuilder.setMessage(
                                getResources().getString(R.string.LocationShareDetector_backPreviousActivity))
                                .setPositiveButton(getResources().getString(R.string.ConnectUserFace_backPreviousActivity),
                                        new VerificationExitDialogListener(this)).show();
                    } else if (callback.getVersion() == 10) {
                        retryCount++;

                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                        dialogBuilder.setMessage(
                                getResources().getString(R.string.verification_retry_limit))
                                .setPositiveButton(
                                        getResources().getString(R.string.ConnectUserFace_backPreviousActivity),
                                        new VerificationRetryLimitListener(this)).show();
                    } else if (callback.getVersion() == 4) {
                        retryCount++;

                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                        dialogBuilder.setMessage(
                                getResources().getString(R.string.verification_wrong_code))
                                .setPositiveButton(
                                        getResources().getString(R.string.ConnectUserFace_backPreviousActivity),
                                        new VerificationDismissListener(this)).show();
                    } else {
                        // unknown error
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                        dialogBuilder.setMessage(
                                getResources().getString(R.string.UserProtocolDetector_backPreviousActivity))
                                .setPositiveButton(
                                        getResources().getString(R.string.ConnectUserFace_backPreviousActivity),
                                        null).show();
                    }
                } else {
                    // unknown error
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                    dialogBuilder.setMessage(
                            getResources().getString(R.string.UserProtocolDetector_backPreviousActivity))
                            .setPositiveButton(
                                    getResources().getString(R.string.ConnectUserFace_backPreviousActivity),
                                    null).show();
                }

            } catch (ClassCastException exception) {
                // results of another type are ignored
            }
        }
        
        // Returns false on every path.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        EditText inputText = (EditText) findViewById(R.id.email_input_edit_text);
        // Focus returns to the code field on every resume.
        inputText.requestFocus();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the record under the key initOnCreate reads back from savedInstanceState.
        outState.putSerializable("account_settings_info", accountSettings);
    }

}

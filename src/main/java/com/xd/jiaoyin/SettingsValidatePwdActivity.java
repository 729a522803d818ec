/*
 * Asks for the account password before a mobile number or email address is added or changed, then
 * passes the ShareRecord to the matching first input screen. onCreate reads the record, sets the
 * title and info text by its item and wires the password field and the buttons. The check result
 * comes back through onNotify from a UserMomentList. SUCCESS leads to navigateNext. Failures show
 * alerts, and only protocol version 12 offers ValidatePwdRetryListener.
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

import com.ixmefen.api.AbstractAuthTask;
import com.ixmefen.app.Activity;
import com.ixmefen.app.MapActivity;
import com.ixmefen.moment.ActivityHost;
import com.ixmefen.moment.ContactActionType;
import com.ixmefen.moment.ShareRecord;
import com.ixmefen.moment.UpdatableObservable;
import com.ixmefen.moment.UserMomentList;
import com.ixmefen.protocol.ResultState;

import junit.framework.Assert;

public class SettingsValidatePwdActivity extends Activity implements ActivityHost {

    ShareRecord accountSettings;
    UserMomentList passwordRequest;
    /**
     * Cancelled and cleared by dismissProgress at the start of every onNotify call.
     */
    ProgressDialog progressDialog;
    
    /**
     * Clearing the field after cancelling means a later notification finds null and leaves the
     * dialog alone.
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }
    
    /**
     * Add_Mobile and Modify_Mobile go to InputMobileActivity with a ChangeMobileVerifyStep under
     * "traits". Every other item goes to SettingsInputEmailActivity, which reads only
     * "account_settings_info". Because onCreate asserts on unknown items, that other item is
     * Add_Email or Modify_Email.
     */
    private void navigateNext() {
        if (accountSettings.item == ContactActionType.Modify_Mobile ||
                accountSettings.item == ContactActionType.Add_Mobile) {
            // navigate to mobile modify first step activity
            Intent intent = new Intent(getApplicationContext(), InputMobileActivity.class);
            intent.putExtra("traits", new ChangeMobileVerifyStep());
            intent.putExtra("account_settings_info", accountSettings);
            toNext(intent);
        } else {
            // navigate to email modify first step activity
            Intent intent = new Intent(getApplicationContext(), SettingsInputEmailActivity.class);
            intent.putExtra("account_settings_info", accountSettings);
            toNext(intent);
        }
    }
    
    @Override
    public Activity attachActivity() {
        return SettingsValidatePwdActivity.this;
    }

    @Override
    public MapActivity attachMapActivity() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_validate_pwd);

        Bundle extras = null;
        // Saved state is preferred over the intent extras; toPrev is used when both are missing.
        extras = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
        if (null != extras) {
            accountSettings = (ShareRecord) extras.getSerializable("account_settings_info");
            Assert.assertTrue(accountSettings != null);

            View backBtn = findViewById(R.id.country_code_back_button);
            backBtn.setOnClickListener(new ValidatePwdBackListener(this));

            TextView pageTitle = (TextView) findViewById(R.id.verification_code_menu_title);
            TextView infomationTitle = (TextView) findViewById(R.id.email_input_title);
            Resources res = getResources();
            // Modify_Mobile and Modify_Email share the SelfieDescription_backPreviousActivity info
            // text and differ only in title. Add_Mobile and Add_Email each have their own title
            // and info text, and any other item fails the assertion.
            if (accountSettings.item == ContactActionType.Modify_Mobile) {
                pageTitle.setText(res.getString(R.string.SettingB13_modifyMobile));
                infomationTitle.setText(res.getString(R.string.SelfieDescription_backPreviousActivity));
            } else if (accountSettings.item == ContactActionType.Modify_Email) {
                pageTitle.setText(res.getString(R.string.SettingB13_modifyEmailAddress));
                infomationTitle.setText(res.getString(R.string.SelfieDescription_backPreviousActivity));
            } else if (accountSettings.item == ContactActionType.Add_Mobile) {
                pageTitle.setText(res.getString(R.string.add_mobile));
                infomationTitle.setText(res
                        .getString(R.string.add_mobile_password_info));
            } else if (accountSettings.item == ContactActionType.Add_Email) {
                pageTitle.setText(res.getString(R.string.add_email));
                infomationTitle.setText(res
                        .getString(R.string.ContactServerDetector_backPreviousActivity));
            } else {
                Assert.assertTrue(false);
            }

            EditText pwdInput = (EditText) findViewById(R.id.email_input_edit_text);
            pwdInput
                    .setHint(getResources().getString(R.string.input_password_prompt_modal_title));
            // The password variation masks typed characters. The key listener and the submit
            // listener both get this activity, and the submit listener also gets the field itself.
            pwdInput.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_PASSWORD);
            pwdInput.setOnKeyListener(new ValidatePwdKeyListener(this));

            // submit on clicked
            View submitButton = findViewById(R.id.email_input_submit_button);
            submitButton.setOnClickListener(new ValidatePwdSubmitListener(this, pwdInput));
        } else {
            toPrev();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // go focus
        EditText inputText = (EditText) findViewById(R.id.email_input_edit_text);
        inputText.requestFocus();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putSerializable("account_settings_info", accountSettings);
    }

    @Override
    public boolean onNotify(UpdatableObservable o, Object arg) {
        // Progress is cancelled before the observable is checked, so notifications from other
        // observables close it too.
        dismissProgress();

        if ((o instanceof UserMomentList)) {
            AbstractAuthTask response = (AbstractAuthTask) arg;
            if (response.getResultState() == ResultState.SUCCESS) {
                navigateNext();
            } else if (response.getResultState() == ResultState.PROTOCOL_ERROR) {
                // Only version 12 gets a dialog whose button does more than close it; other
                // versions and other result states share the generic UserProtocolDetector message.
                if (response.getVersion() == 12) {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                    dialogBuilder.setMessage(
                            this.getString(R.string.WiFiDetector_backPreviousActivity))
                            .setPositiveButton(
                                    this.getString(R.string.ConnectUserFace_backPreviousActivity),
                                    new ValidatePwdRetryListener(this)).show();
                } else {
                    // unknown error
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

        // Returns false on every path; navigation and the alerts are its only effects.
        return false;
    }

}

/*
 * Shows a confirmation page before the account's mobile number or email address is changed, with
 * title, logo and info line chosen by the ShareRecord's item. The record comes from the intent or,
 * after recreation, from the state written in onSaveInstanceState. When neither is present the
 * screen goes back through toPrev, and the confirm button is wired only once the views are filled.
 */
package com.xd.jiaoyin;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmefen.app.Activity;
import com.ixmefen.moment.ContactActionType;
import com.ixmefen.moment.ShareRecord;

import junit.framework.Assert;

public class SettingsModifyConfirmActivity extends Activity {
    
    /**
     * Its item must be Modify_Mobile or Modify_Email; onCreate fails its assertion for any other
     * value.
     */
    ShareRecord accountSettings;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_modify_confirm_account);
        
        // restore from saved state, else take the launching intent's extras
        Bundle extras = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
        if (null != extras) {
            accountSettings = (ShareRecord) extras.getSerializable("account_settings_info");
            Assert.assertTrue(accountSettings != null);
            
            View backButton = findViewById(R.id.country_code_back_button);
            backButton.setOnClickListener(new ModifyConfirmBackListener(this));
            
            TextView pageTitle = (TextView) findViewById(R.id.verification_code_menu_title);
            ImageView pageTitleLogo = (ImageView) findViewById(R.id.email_menu_logo);
            TextView infomationTitle = (TextView) findViewById(R.id.email_input_title);
            Resources res = getResources();
            if (accountSettings.item == ContactActionType.Modify_Mobile) {
                pageTitle.setText(res.getString(R.string.SettingB13_modifyMobile));
                pageTitleLogo.setImageDrawable(res.getDrawable(R.drawable.intro_phone_logo));
                // The current number is url and name joined with no separator. Example: url "ab"
                // and name "cd" fill the format with "abcd".
                infomationTitle.setText(String.format(res
                        .getString(R.string.modify_mobile_current_format),
                    accountSettings.url + accountSettings.name));
            } else if (accountSettings.item == ContactActionType.Modify_Email) {
                pageTitle.setText(res.getString(R.string.SettingB13_modifyEmailAddress));
                pageTitleLogo.setImageDrawable(res.getDrawable(R.drawable.intro_email_logo));
                infomationTitle.setText(res
                        .getString(R.string.SettingsModifyConfirmActivity_backPreviousActivity));
            } else {
                // Any other item throws AssertionFailedError here, before the confirm button gets
                // its listener.
                Assert.assertTrue(false);
            }
            
            View confirmButton = findViewById(R.id.email_input_submit_button);
            confirmButton.setOnClickListener(new ModifyConfirmDialogClickListener(this));
        } else {
            // nothing to show without the account settings
            toPrev();
        }
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Writes the record under the same key onCreate reads back from savedInstanceState.
        outState.putSerializable("account_settings_info", accountSettings);
    }
    
}

/*
 * Screen that collects a mobile number for a sign-up or verification flow. The flow is driven by
 * the SignUpPage held in traits. onCreate sets up a numeric field capped at MAX_MOBILE_LENGTH,
 * restores traits, signUpInfo, accountSettingsInfo and any typed number from saved state or intent
 * extras, and hands this activity to listener objects for each button. Task results come back
 * through onNotify: success or protocol code 13 goes to traits.onVerified, and any other result
 * dismisses the progress dialog and shows an error. onSaveInstanceState writes the typed number
 * into whichever holder exists so that onCreate can refill the field after recreation.
 */
package com.xd.jiaoyin;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixmefen.app.Activity;
import com.ixmefen.app.MapActivity;
import com.ixmefen.moment.ActivityHost;
import com.ixmefen.moment.LoginAccountType;
import com.ixmefen.moment.ObserverTaskListener;
import com.ixmefen.moment.PushUserInfo;
import com.ixmefen.moment.ShareRecord;
import com.ixmefen.moment.UpdatableObservable;
import com.ixmefen.protocol.ResultState;

public class InputMobileActivity extends Activity implements ActivityHost {

	/**
	 * Bundle key for the PushUserInfo, read the same way from saved state and from launch extras.
	 */
	public static final String SIGN_UP_INFO_KEY = "sign_up_info";

	public static final String TRAITS_KEY = "traits";
	public static final String MOBILE_KEY = "mobile";
	/**
	 * Enforced through the LengthFilter set in onCreate, so typing or pasting stops at 20
	 * characters.
	 */
	public static final int MAX_MOBILE_LENGTH = 20;

	/**
	 * Supplies the title, summary and hint texts and receives verification results. Once a bundle
	 * is present, onCreate calls it with no null check, so launch extras must carry it under
	 * TRAITS_KEY.
	 */
	SignUpPage traits = null;

	private ShareRecord accountSettingsInfo;

	private PushUserInfo signUpInfo = null;

	/**
	 * Not assigned within this class; dismissProgressDialog only cancels it when something has set
	 * it.
	 */
	ProgressDialog progressDialog = null;

	@Override
	public Activity attachActivity() {
		return this;
	}

	@Override
	public MapActivity attachMapActivity() {
		return null;
	}

	public void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}

	public PushUserInfo getSignUpInfo() {
		return signUpInfo;
	}

	public ShareRecord getAccountSettingsInfo() {
		return accountSettingsInfo;
	}

	@Override
	public void onBackPressed() {
		// Default back handling runs first; the simulated click then runs the back button's
		// InputMobileNextClickListener as well.
		super.onBackPressed();

		View backBtn = findViewById(R.id.btn_back);

		backBtn.performClick();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_signup_summary);

		final EditText editText = (EditText) findViewById(R.id.edit_text);

		// Numeric input type, so the soft keyboard offers digits.
		editText.setInputType(InputType.TYPE_CLASS_NUMBER);

		{
			InputFilter[] filters = new InputFilter[1];

			filters[0] = new InputFilter.LengthFilter(MAX_MOBILE_LENGTH);

			editText.setFilters(filters);
		}

		editText.setHint(R.string.signup_input_mobile);

		editText.setOnKeyListener(new InputMobileEnterKeyListener(this));

		// On a fresh launch there is no saved state, so the intent extras serve as the same
		// key/value source; after recreation the saved bundle is used.
		if (savedInstanceState == null) {
			savedInstanceState = this.getIntent().getExtras();
		}

		if (savedInstanceState != null) {
			traits = (SignUpPage) savedInstanceState
					.getSerializable(TRAITS_KEY);

			signUpInfo = (PushUserInfo) savedInstanceState
					.getSerializable(SIGN_UP_INFO_KEY);

			accountSettingsInfo = (ShareRecord) savedInstanceState
					.getSerializable("account_settings_info");

			// An explicit MOBILE_KEY value wins; otherwise signUpInfo.avatarUrl is used, but only
			// for a mobile account type. The selection puts the cursor after the text: "12345"
			// gives position 5.
			final String mobile = savedInstanceState.getString(MOBILE_KEY);

			if (!TextUtils.isEmpty(mobile)) {
				editText.setText(mobile);
				editText.setSelection(mobile.length());
			}

			else if (signUpInfo != null && signUpInfo.user == LoginAccountType.Account_Mobile
					&& !TextUtils.isEmpty(signUpInfo.avatarUrl)) {
				editText.setText(signUpInfo.avatarUrl);

				editText.setSelection(signUpInfo.avatarUrl.length());
			}

			traits.bindActivity(this);

			final View backBtn = findViewById(R.id.btn_back);

			backBtn.setOnClickListener(new InputMobileNextClickListener(this));

			final View countryCodeBtn = findViewById(R.id.btn_location);

			countryCodeBtn
					.setOnClickListener(new InputMobileLocationClickListener(
							this));

			final TextView titleView = (TextView) findViewById(R.id.activity_title);

			titleView.setText(traits.getTitle(this.getApplicationContext()));

			// The country-code button gets a listener above but is hidden.
			countryCodeBtn.setVisibility(View.GONE);

			final TextView bottomDesc = (TextView) findViewById(R.id.side_desc);

			bottomDesc.setText(traits.getSummary(this.getApplicationContext()));

			final TextView hint = (TextView) findViewById(R.id.view_hint);

			hint.setText(traits.getHint(this.getApplicationContext()));

			hint.setOnClickListener(new InputMobileCancelClickListener(
					InputMobileActivity.this));

			final Button submitBtn = (Button) findViewById(R.id.btn_submit);

			submitBtn.setOnClickListener(new InputMobileSubmitClickListener(
					this, editText, submitBtn));
		}

		else {
			// With neither saved state nor extras there is nothing to configure the page, so the
			// screen leaves through toPrev.
			toPrev();
		}
	}

	@Override
	public boolean onNotify(UpdatableObservable observable, Object data) {
		try {
			ObserverTaskListener taskResult = (ObserverTaskListener) data;

			if (taskResult.getResultState() == ResultState.SUCCESS) {
				traits.onVerified(this, true);
			}

			else if (taskResult.getResultState() == ResultState.PROTOCOL_ERROR) {
				// protocol error code 13 is handed back to the page as an unverified result
				if (taskResult.getVersion() == 13) {
					traits.onVerified(this, false);
				}

				else {
					dismissProgressDialog();

					new AlertDialog.Builder(this)
							.setMessage(getString(R.string.signup_error))
							.setPositiveButton(getString(R.string.cancel), null)
							.show();
				}
			}

			else {
				dismissProgressDialog();

				new AlertDialog.Builder(this)
						.setMessage(getString(R.string.signup_error))
						.setPositiveButton(getString(R.string.cancel), null)
						.show();
			}

		}

		catch (ClassCastException e) {
		}

		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (traits != null) {
			traits.resume();
		}

		final EditText mobile = (EditText) this.findViewById(R.id.edit_text);

		mobile.requestFocus();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// traits is written every time. Of the other holders, only one is written.
		outState.putSerializable(TRAITS_KEY, traits);

		final EditText editText = (EditText) findViewById(R.id.edit_text);

		// The typed text is copied into signUpInfo.avatarUrl so that the restore path in onCreate
		// can refill the field from it. MOBILE_KEY is written only when neither holder exists.
		if (signUpInfo != null) {
			signUpInfo.avatarUrl = editText.getText().toString();

			outState.putSerializable(SIGN_UP_INFO_KEY, signUpInfo);
		}

		else if (accountSettingsInfo != null) {
			outState.putSerializable("account_settings_info",
					accountSettingsInfo);
		}

		else {
			outState.putString(MOBILE_KEY, editText.getText().toString());
		}

	}

}

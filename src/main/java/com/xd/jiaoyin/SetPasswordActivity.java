package com.xd.jiaoyin;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.ixmefen.app.Activity;
import com.ixmefen.app.MapActivity;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.app2.AppPreferences;
import com.ixmefen.moment.ActivityHost;
import com.ixmefen.moment.LoginAccountType;
import com.ixmefen.moment.PushUserInfo;
import com.ixmefen.moment.UpdatableObservable;
import com.ixmefen.moment.UserSession;
import com.ixmefen.state.TradeConfirmGate;
import com.ixmefen.state.TradeSubmitter;
import com.ixmefen.utility.StringHelper;

/**
 * Last sign-up step: the new account's password is typed twice and the account is created with
 * it. The sign-up info comes in the "sign_up_info" extra. Results come back through onNotify and
 * are handled by SetPasswordResultHandler, which signs the new account in and opens the guide.
 * ResetPasswordActivity reuses this screen for a password reset.
 */
public class SetPasswordActivity extends Activity implements ActivityHost {

	ProgressDialog progressDialog = null;
	PushUserInfo signUpInfo = null;
	/** The account creation request; cleared once it succeeds. */
	TradeSubmitter registerTask = null;
	/** The session token gate of the new account. */
	TradeConfirmGate sessionTask = null;
	/** The session that signs the new account in. */
	UserSession accountInfo = null;

	/**
	 * Removes the sign-up progress kept in the preferences, so a later sign-up starts afresh.
	 */
	static void clearAppData(Context context) {
		AppPreferences.removeSignUpStep(context);
		AppPreferences.removeSignUpName(context);
		AppPreferences.removeSignUpCover(context);
		AppPreferences.removeSignUpPicture(context);
		AppPreferences.removeSignUpMobile(context);
		AppPreferences.removeSignUpEmail(context);
		AppPreferences.removeCountryCode(context);
	}

	/**
	 * Ends the wait for a request: the progress dialog goes away.
	 */
	static void finishSetPassword(SetPasswordActivity activity) {
		if (activity.progressDialog != null) {
			activity.progressDialog.cancel();
			activity.progressDialog = null;
		}
	}

	/**
	 * Confirmed from the back dialog: the sign-up goes back to the verification code step.
	 */
	protected void back() {
		toPrev();
	}

	/**
	 * Creates the account from the sign-up info with the given password. The account is the
	 * formatted mobile number or the email address, and the nickname travels as UTF-8 text.
	 */
	protected void submitRegistration(String password) {
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(this, getString(R.string.alert),
					getString(R.string.loading), true, false, null);
		}
		String account = signUpInfo.user == LoginAccountType.Account_Mobile
				? StringHelper.getFormatMobileAccount(this, signUpInfo.signature, signUpInfo.avatarUrl)
				: signUpInfo.avatarUrl;
		String name = signUpInfo.name != null ? signUpInfo.name : "";
		if (registerTask != null) {
			registerTask.removeObserver(this);
		}
		registerTask = new TradeSubmitter();
		registerTask.addObserver(this);
		if (!registerTask.submitOrder(account, "", password, name, null)) {
			registerTask.removeObserver(this);
			registerTask = null;
			finishSetPassword(this);
			new AlertDialog.Builder(this).setMessage(getString(R.string.signup_error))
					.setPositiveButton(getString(R.string.btn_ok), null).show();
		}
	}

	protected void setTitleText() {
		((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.signup_input_password));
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_password);

		Bundle args = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
		if (args != null) {
			signUpInfo = (PushUserInfo) args.getSerializable("sign_up_info");
		}
		// Without sign-up info there is no account to create.
		if (signUpInfo == null) {
			toPrev();
			return;
		}

		setTitleText();
		findViewById(R.id.back).setOnClickListener(new SetPasswordBackClickListener(this));
		EditText password = (EditText) findViewById(R.id.password_input);
		EditText confirm = (EditText) findViewById(R.id.password_confirm_input);
		confirm.setOnKeyListener(new SetPasswordKeyListener(this));
		findViewById(R.id.password_ok_btn).setOnClickListener(
				new SetPasswordSubmitListener(this, password, confirm));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("sign_up_info", signUpInfo);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (registerTask != null) {
			registerTask.removeObserver(this);
		}
		if (accountInfo != null) {
			accountInfo.removeObserver(this);
		}
		finishSetPassword(this);
	}

	@Override
	public boolean onNotify(UpdatableObservable observable, Object data) {
		// The result is handled on the app handler rather than in the notifier's call.
		AppComponents.getInstance().getHandler().post(
				new SetPasswordResultHandler(this, data, observable));
		return false;
	}
}

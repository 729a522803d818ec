/*
 * Sign-up page traits for password reset through a mobile number, carried in an Intent as a
 * Serializable under the traits extra. bindActivity stores the activity and hides the cancel,
 * enter and skip controls. When onVerified reports success, the page asks a StringRequestManager
 * for a reset code and observes it. onNotify then handles the answer: on success, or after a
 * confirmed retry, saveMobileAndNext copies the typed number into the sign-up info and opens the
 * verification code screen. Failures end in an alert dialog.
 */
package com.xd.jiaoyin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixmefen.app.AMapActivity;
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

public class InputMobileSignUpPage implements ActivityHost, SignUpPage {

	private static final long serialVersionUID = -5554530939124143857L;

	/**
	 * Stores the account type, the typed number in avatarUrl and the country label in signature,
	 * then moves on. If the activity is not an InputMobileActivity, the ClassCastException is
	 * swallowed and nothing happens.
	 */
	final void saveMobileAndNext(Activity activity) {
		EditText inputText = (EditText) activity
				.findViewById(R.id.edit_text);
		TextView mobileLocationText = (TextView) activity
				.findViewById(R.id.btn_location);
		try {
			PushUserInfo signUpInfo = ((InputMobileActivity) activity)
					.getSignUpInfo();
			signUpInfo.user = LoginAccountType.Account_Mobile;
			signUpInfo.avatarUrl = inputText.getText().toString();
			signUpInfo.signature = mobileLocationText.getText().toString();
			goToVerification(activity);
		} catch (ClassCastException e) {
		}
	}

	/**
	 * Passes the same sign-up info object to ResetPasswordVerifivationCodeActivity under
	 * sign_up_info.
	 */
	private void goToVerification(Activity activity) {
		PushUserInfo signUpInfo;
		try {
			signUpInfo = ((InputMobileActivity) activity).getSignUpInfo();
			Intent intent = new Intent(activity.getApplicationContext(),
					ResetPasswordVerifivationCodeActivity.class);
			intent.putExtra("sign_up_info", signUpInfo);
			activity.toNext(intent);
		} catch (ClassCastException e) {
		}
	}

	/**
	 * Must run before onNotify, which reads currentActivity. Controls missing from the layout are
	 * skipped. The enter key is made INVISIBLE and keeps its space, while the other two are GONE.
	 */
	@Override
	public void bindActivity(Activity activity) 
	{
		currentActivity = activity;
		View backButton = activity.findViewById(R.id.input_mobile_cancel);
		if (null != backButton)
			backButton.setVisibility(View.GONE);

		View enterKey = activity.findViewById(R.id.input_mobile_enter);
		if (null != enterKey)
			enterKey.setVisibility(View.INVISIBLE);

		View skipContainer = activity.findViewById(R.id.homeSkipContainer_input_mobile);
		if (null != skipContainer)
			skipContainer.setVisibility(View.GONE);
	}

	@Override
	public void onVerified(Activity activity, boolean isVerfied) {
		// Success starts the reset-code request with this page as observer, and leaves closing the
		// progress dialog to onNotify. Failure closes the dialog at once and reports a wrong code.
		if (isVerfied) 
		{
			TextView countryCodeView = (TextView) activity.findViewById(R.id.btn_location);
			EditText mobileView = (EditText) activity.findViewById(R.id.edit_text);
			String mobile = StringHelper.getFormatMobileAccount(activity, countryCodeView.getText().toString(),
					mobileView.getText().toString());
			StringRequestManager manager = new StringRequestManager();
			manager.addObserver(this);
			manager.requestResetCode(mobile);
		} 
		else 
		{
			((InputMobileActivity) activity).dismissProgressDialog();
			new AlertDialog.Builder(activity)
					.setMessage(activity.getString(R.string.code_incorrect_verification_toast))
					.setPositiveButton(
							activity.getString(R.string.label_positive_button),
							null).show();
		}
	}

	@Override
	public Activity attachActivity() 
	{
		return currentActivity;
	}

	@Override
	public String getSummary(Context context) {
		return "";
	}
	
	@Override
	public String getHint(Context context) {
		return "";
	}

	@Override
	public String getTitle(Context context)
	{
		return context.getResources().getString(R.string.account_page_title);
	}
	
	@Override
	public void goBack(Activity activity) {
		activity.toPrev();
	}
	
	@Override
	public void onHide(Activity activity) 
	{
		
	}
	
	@Override
	public void resume() 
	{
		
	}
	
	/**
	 * Activity given to bindActivity, read by attachActivity and onNotify; null until bindActivity
	 * runs.
	 */
	private Activity currentActivity = null;

	/**
	 * This page has no map screen, so both map hosts return null.
	 */
	@Override
	public MapActivity attachMapActivity() {
		return null;
	}

	@Override
	public AMapActivity attachAMapActivity() {
		return null;
	}
	
	/**
	 * Closes the progress dialog on every notification, then handles only StringRequestManager
	 * results. The number is rebuilt from the same two fields onVerified used, so the no-try mark
	 * is keyed the same way.
	 */
	@Override
	public boolean onNotify(UpdatableObservable observable, Object data) {
		((InputMobileActivity) currentActivity).dismissProgressDialog();
		if (observable instanceof StringRequestManager) {
			try {
				Activity activity = currentActivity;
				EditText inputText = (EditText) activity
						.findViewById(R.id.edit_text);
				TextView countryCodeView = (TextView) activity
						.findViewById(R.id.btn_location);
				String mobile = StringHelper.getFormatMobileAccount(activity,
						countryCodeView.getText().toString(), inputText
								.getText().toString());
				ProtocolCallback result = (ProtocolCallback) data;
				// Success drops any no-try mark for this number, so a later code 21 offers a retry
				// again, then moves on.
				if (ResultState.SUCCESS == result.getResultState()) {
					// 验证码申请成功
					AppPreferences.removeVerificationCodeNoTry(activity,
							mobile);
					saveMobileAndNext(activity);
				} else if (result.getResultState() == ResultState.PROTOCOL_ERROR) {
					// For code 21 the saved mark decides the dialog. Once the number is marked,
					// only the final message is shown. Otherwise the retry dialog can mark the
					// number and still continue.
					if (result.getVersion() == 21) { // 21 mobile is registed

						boolean marked = AppPreferences
								.getVerificationCodeNoTry(activity, mobile);
						if (marked) {
							new AlertDialog.Builder(activity).setMessage(//
									activity.getResources()
											.getString(
													R.string.error_mobile_registered_forever))
									.setPositiveButton(
											activity.getResources()
													.getString(
															R.string.label_positive_button),
											null).show();
						} else {
							new AlertDialog.Builder(activity)
									.setMessage(
											activity.getResources()
													.getString(
															R.string.error_mobile_registered_retry))
									.setPositiveButton(
											activity.getResources()
													.getString(
															R.string.label_positive_button),
											new MobileSignUpRetryListener(
													this, activity, mobile))
									.show();
						}
					} else { // Other error
						new AlertDialog.Builder(activity)
								.setMessage(
										activity.getResources()
												.getString(
														R.string.message_exception_network_fault_))
								.setPositiveButton(
										activity.getResources()
												.getString(
														R.string.label_positive_button),
										null).show();
					}
				} else {
					// Any other result state gets the same network fault message as an unknown
					// protocol error.
					new AlertDialog.Builder(activity)
							.setMessage(
									activity.getResources()
											.getString(
													R.string.message_exception_network_fault_))
							.setPositiveButton(
									activity.getResources()
											.getString(
													R.string.label_positive_button),
									null).show();
				}
			} catch (ClassCastException cast) {

			}
		}
		return false;
	}
}

/*
 * Screen that asks for the password of a mobile account. The region code and number arrive in
 * launch extras or saved state. onCreate requires both strings, shows the number in the summary
 * text, sets up a masked password field, and wires the back, submit and alternative-way listeners,
 * each of which receives this activity. Task results reaching onNotify are posted to the shared
 * application Handler and handled by PasswdResultRunnable. onStop dismisses any progress dialog.
 */
package com.xd.jiaoyin;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixmefen.app.Activity;
import com.ixmefen.app.MapActivity;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.moment.ActivityHost;
import com.ixmefen.moment.UpdatableObservable;
import com.ixmefen.moment.UserSession;
import com.ixmefen.state.TradeConfirmGate;
import com.ixmefen.state.TradeSubmitter;

import junit.framework.Assert;

public class InputMobilePasswdActivity extends Activity implements
		ActivityHost {

	public static final String MOBILE_REGION_NUM_KEY = "mobile_region_num";

	public static final String MOBILE_NUM_KEY = "mobile_num";

	String mobileRegionNum;

	String mobileNum;

	ProgressDialog progressDialog = null;

	TradeSubmitter pendingRequest = null;

	TradeConfirmGate pendingTask = null;

	UserSession session = null;

	/**
	 * Clearing the field after dismissing makes a second call a no-op.
	 */
	final void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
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

		this.setContentView(R.layout.activity_mobile_pwd);

		final TextView title = (TextView) findViewById(R.id.activity_title);
		title.setText(getResources().getString(R.string.mobile_pwd_title));

		if (savedInstanceState == null) {
			savedInstanceState = this.getIntent().getExtras();
		}

		if (savedInstanceState != null) {
			mobileRegionNum = savedInstanceState.getString(MOBILE_REGION_NUM_KEY);
			mobileNum = savedInstanceState.getString(MOBILE_NUM_KEY);
			// junit's assertNotNull throws AssertionFailedError, so a bundle missing either key
			// fails here instead of showing an empty summary.
			Assert.assertNotNull(mobileRegionNum);
			Assert.assertNotNull(mobileNum);

			final TextView resume = (TextView) findViewById(R.id.side_desc);

			// Only mobileNum fills the format string; the region code is not shown.
			resume.setText(String.format(
					this.getResources().getString(R.string.mobile_pwd_resume),
					mobileNum));

			final EditText password = (EditText) findViewById(R.id.edit_text);

			// The password variation on a text class masks the typed characters.
			password.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);

			password.setHint(this.getResources().getString(
					R.string.signup_input_password));

			TextView anotherWayView = (TextView) findViewById(R.id.view_hint);
			// The two strings are joined into one clickable text that starts
			// InputMobilePasswdTypeClickListener.
			anotherWayView.setText(this.getResources().getString(
					R.string.mobile_pwd_information)
					+ this.getResources().getString(R.string.mobile_pwd_action));

			anotherWayView.setOnClickListener(new InputMobilePasswdTypeClickListener(
					this));

			final View backBtn = findViewById(R.id.btn_back);

			backBtn.setOnClickListener(new InputMobilePasswdBackClickListener(
					this));

			final Button submitBtn = (Button) findViewById(R.id.btn_submit);

			submitBtn
					.setOnClickListener(new InputMobilePasswdSubmitClickListener(
							this, password));

		}

		else {
			toPrev();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		session = null;
	}

	@Override
	public boolean onNotify(final UpdatableObservable observable,
			final Object data) {
		// JYApplication creates this Handler during Application.onCreate, so it runs on the main
		// looper. Posting moves result handling onto that thread whatever thread sent the
		// notification.
		final Handler handler = AppComponents.getInstance().getHandler();

		handler.post(new PasswdResultRunnable(this, data, observable));

		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();

		final EditText password = (EditText) this.findViewById(R.id.edit_text);

		password.requestFocus();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Both values are saved so that the assertions in onCreate pass when the screen is
		// recreated.
		outState.putString(MOBILE_REGION_NUM_KEY, mobileRegionNum);

		outState.putString(MOBILE_NUM_KEY, mobileNum);

	}

	@Override
	protected void onStop() {
		super.onStop();

		// Dismissing on stop keeps the dialog from staying attached to a window that is no longer
		// visible.
		dismissProgressDialog();
	}

}

/*
 * Shows a sign-in form for a name and password, and enables its login button only when the name is
 * non-empty and the password has at least MIN_PASSWORD_LENGTH characters. Before the form is
 * built, extras from the saved state or the launching intent can send the user to the guide, home
 * or sign-up screen instead. Social sign-in runs either through the Sina single sign-on helper or
 * through SNSAuthorizeActivity under request code 7. Both paths end in handleSNSResult, which
 * splits out a token pair and queues a user-info task. The fields targetType and initialized
 * decide whether init() wires up the form on a given onResume.
 */
package com.xd.jiaoyin;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;
import com.ixmefen.api.TaskType;
import com.ixmefen.app.Activity;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.app2.AppPreferences;
import com.ixmefen.moment.ActivityHost;
import com.ixmefen.moment.LoginAccountType;
import com.ixmefen.moment.PushUserInfo;
import com.ixmefen.moment.SnsPlatform;
import com.ixmefen.moment.UpdatableObservable;
import com.ixmefen.moment.UserSession;
import com.ixmefen.state.TradeConfirmGate;
import com.ixmefen.state.TradeSubmitter;
import com.ixmefen.utility.SinaSSOHelper;
import com.ixmefen.utility.SinaSSOHelper.ISinaSSOHelperObserver;
import com.ixmefen.utility.StringHelper;

public class Welcome2Activity extends Activity implements ActivityHost, ISinaSSOHelperObserver {

	/**
	 * Boolean extras: when either is true, onCreate and onNewIntent navigate away instead of
	 * showing the form.
	 */
	public final static String GO_GUIDE = "go_guide";
	public final static String GO_HOME = "go_home";
	
	/**
	 * Key for targetType in the saved or launching bundle; ACCOUNT keeps the typed account name
	 * across recreation.
	 */
	public final static String GO_TO = "go_to";
	public final static String ACCOUNT = "account"; 
	
	/**
	 * Values stored under GO_TO; only TARGET_SIGN_UP has its own branch here, and every other
	 * value restores the account name.
	 */
	public final static int TARGET_MOBILE = 1;
	public final static int TARGET_EMAIL = 2;
	public final static int TARGET_SIGN_UP = 3;

	/**
	 * Example: a 5-character password keeps login disabled, and a 6-character one enables it.
	 */
	public final static int MIN_PASSWORD_LENGTH = 6;
	
    UserSession session;
	String pendingUrl;
	TradeSubmitter pendingRequest;
	ProgressDialog progressDialog;
	TradeConfirmGate pendingCallback;
	String snsAvatarUrl;
	String snsUserId;
	
	/**
	 * 0 means nothing is pending; any non-zero value makes the next init() reset it to 0 and
	 * return without wiring the form.
	 */
	private int targetType = 0;
	/**
	 * One watcher instance is shared by the name and password fields.
	 */
	private TextWatcher textWatcher = new InputTextWatcher(this);
	/**
	 * Set once init() has attached listeners, so later onResume calls skip init(); onDestroy
	 * clears it.
	 */
	private boolean initialized = false;
	
	// used when a target class is set from outside
	Class targetClass;
	Bundle targetParams;
	// sns params
	SnsPlatform platform_;
	String snsToken;
	String snsTokenSecret;
	private SinaSSOHelper sinaSSOHelper_;
	
	/**
	 * Remembers a numeric mobile and its country id as the last sign-in and drops the remembered
	 * email; a non-numeric value changes nothing.
	 */
	public static void loginWithMobile(Context context, String mobile, String countryId) {
		if (StringHelper.isNumeric(mobile)) {
			AppPreferences.setMobileCountryId(context, countryId);
			AppPreferences.setLastSignInMobile(context, mobile);
			AppPreferences.removeLastSignInEmail(context);
		}
	}
	
	/**
	 * Counterpart of loginWithMobile: a valid email replaces any remembered mobile and country id,
	 * and an invalid one changes nothing.
	 */
	public static void loginWithEmail(Context context, String email) {
		if (StringHelper.isValidEmailAddress(email)) {
			AppPreferences.setLastSignInEmail(context, email);
			AppPreferences.removeMobileCountryId(context);
			AppPreferences.removeLastSignInMobile(context);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(GO_TO, targetType);
		EditText name = (EditText)findViewById(R.id.signin_name);
		if (name != null) {
			String accountName = name.getText().toString();
			// An empty name is not saved, so onCreate falls back to the remembered email or
			// mobile.
			if (!TextUtils.isEmpty(accountName))
				outState.putString(ACCOUNT, accountName);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		
		// Without saved state the launching intent's extras are read, so the same keys work on
		// first launch and on recreation.
		if (savedInstanceState == null) {
			savedInstanceState = getIntent().getExtras();
		}
		
		String name = null;
		if (savedInstanceState != null) {
			if (savedInstanceState.getBoolean(GO_GUIDE, false)) {
				navigateWithGuide(GuideAddFriendsActivity.class);
				// Non-zero, so init() would not wire the form on an activity that is finishing.
				targetType = -1;
				finish();
				return;
			} else if (savedInstanceState.getBoolean(GO_HOME, false)) {
				navigateClearTaskTo(HomeActivity.class);
				targetType = -1;
				finish();
				return;
			}

			// get target specified by caller
			try {
				// A wrong type under signed_go_to throws ClassCastException, which is swallowed;
				// targetParams is then not read, and both fields keep their previous values.
				targetClass = (Class)savedInstanceState.getSerializable("signed_go_to");
				targetParams = savedInstanceState.getBundle("signed_go_to_params");
			} catch (ClassCastException cce) {
			}
			
			// getInt gives 0 when GO_TO is absent, which falls to the default branch.
			switch (targetType = savedInstanceState.getInt(GO_TO)) {
			case TARGET_SIGN_UP:
				Intent signUpIntent = new Intent(getApplicationContext(), SignUpInfoActivity.class);
				PushUserInfo info =  new PushUserInfo();
				// Mobile sign-up data is used when present; otherwise the email sign-up data fills
				// the same fields.
				if(!TextUtils.isEmpty(AppPreferences.getSignUpMobile(this))){
					info.user = LoginAccountType.Account_Mobile;
					info.avatarUrl = AppPreferences.getSignUpMobile(this);
				} else {
					info.user = LoginAccountType.Account_Email;
					info.avatarUrl = AppPreferences.getSignUpEmail(this);
				}
				info.signature = AppPreferences.getCountryCode(this);
				info.name = AppPreferences.getSignUpName(this);
				info.school = AppPreferences.getSignUpPicture(this);
				info.location = AppPreferences.getSignUpCover(this);
				signUpIntent.putExtra("sign_up_info", info);
				signUpIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				// The form is set for a later return to this screen. targetType stays TARGET_SIGN_UP,
				// so the first init() from onResume only clears it.
				setContentView(R.layout.welcome2);
				// Returning here skips the later setContentView and init(), so no listeners are
				// attached yet.
				toNext(signUpIntent);
				return;
			default:
				name = savedInstanceState.getString(ACCOUNT);
				break;
			}
		}

		setContentView(R.layout.welcome2);
		
		init();
		
		EditText nameEditText = (EditText)findViewById(R.id.signin_name);
		// A restored name takes precedence over the remembered email, which takes precedence over
		// the remembered mobile.
		if(!TextUtils.isEmpty(name))
			nameEditText.setText(name);
		else {
			// show recently used user name
			String emailAccount = AppPreferences.getLastSignInEmail(getApplicationContext());
			if (!TextUtils.isEmpty(emailAccount)) {
				nameEditText.setText(emailAccount);
			} else {
				String mobileAccount = AppPreferences.getLastSignInMobile(getApplicationContext());
				if (!TextUtils.isEmpty(mobileAccount)) {
					nameEditText.setText(mobileAccount);
				}
			}
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			if (bundle.getBoolean(GO_GUIDE, false)) {
				// Posted to the main thread's queue, so navigation runs after onNewIntent has
				// returned.
				new Handler().post(new Welcome2GuideAddFriendsRunnable(this));
			} else if (bundle.getBoolean(GO_HOME, false)) {
				new Handler().post(new SignInHomeRunnable(this));
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		initialized = false;
		targetType = 0;
		targetClass = null;
		targetParams = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Safe to call on every resume, because init() returns early once initialized is set.
		init();
	};
	
	private void init() {
		if (initialized) 
			return;
				
		// This consumes a pending target: the first call after a redirect only clears it, and the
		// next call wires the form.
		if (targetType != 0) {
			targetType = 0;
			return;
		}
		
		initialized = true;
		
		// setup input
		// watch input change
		EditText nameEditText = (EditText)findViewById(R.id.signin_name);
		EditText pswdEditText = (EditText)findViewById(R.id.signin_pswd);
		nameEditText.addTextChangedListener(textWatcher);
		pswdEditText.addTextChangedListener(textWatcher);
		pswdEditText.setOnKeyListener(new Welcome2KeyListener(this));
		// Sets the button for whatever text the fields already hold, because the watcher only
		// reacts to later edits.
		updateLoginButton();
		
		findViewById(R.id.signin_button).setOnClickListener(new Welcome2LoginClickListener(this));
		
		findViewById(R.id.signup_button).setOnClickListener(new Welcome2SignUpClickListener(this));  
		
		findViewById(R.id.select_user_button2).setOnClickListener(new Welcome2ChooseClickListener(this));
		
		findViewById(R.id.sina_account).setOnClickListener(new SinaAuthorizeClickListener(this));
		findViewById(R.id.tencent_account).setOnClickListener(new TencentAuthorizeClickListener(this));
	}

	final void cancelProgressDialog() {
		if (progressDialog != null) {
			progressDialog.cancel();
			// Nulling the field makes repeated calls no-ops.
			progressDialog = null;
		}
	}
	
	final void updateLoginButton() {
		EditText nameEditText = (EditText)findViewById(R.id.signin_name);
		EditText pswdEditText = (EditText)findViewById(R.id.signin_pswd);
		String name = nameEditText.getText().toString();
		String pswd = pswdEditText.getText().toString();
		View loginButton = findViewById(R.id.signin_button);
		// Example: name "a" with password "12345" disables the button, and "123456" enables it.
		// The isEmpty check on the password is covered by the length check.
		if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(pswd) && pswd.length() >= MIN_PASSWORD_LENGTH) {
			loginButton.setEnabled(true);
		} else {
			loginButton.setEnabled(false);
		}
	}

	final void toSNSAuthorizeActivity(SnsPlatform platform) {
		if(SnsPlatform.SNS_SINA == platform){			
			// The helper is created lazily and reused; it reports back through onSSOComplete or
			// onSSOError.
			if (sinaSSOHelper_ == null) {
				sinaSSOHelper_ = new SinaSSOHelper(this, true);
			}
			sinaSSOHelper_.addObserver(this);
			sinaSSOHelper_.request();
		}else{
			final Intent intent = new Intent(getApplicationContext(), SNSAuthorizeActivity.class);
			intent.putExtra("platform", platform);
			intent.putExtra("sign_in_mark", true);
			// The reply arrives in onActivityResult under request code 7.
			navigateForResult(intent, 7);
		}
	}

	private void queueSnsLogin(SnsPlatform platform, String token, String tokenSecret) {
		// The task goes to the shared "queue_global" queue as a parallel task.
		AppComponents.getInstance().getRequestManager().submitTask(TaskType.PARALLEL_TASK, "queue_global", new SnsUserInfoTask(this, platform, token, tokenSecret));		
	}
	
	private void handleSNSResult(SnsPlatform platform, byte[] token) {
		// A null or empty token returns before the stored token fields are touched.
		if (token == null || token.length <= 0) {
			return;
		}
		
		// Decodes with the platform default charset; parameter 0 is the token and parameter 1 is
		// the secret.
		String receivedData = new String(token);
		String tokenString = StringHelper.getSNSTokenParam(receivedData, 0);
		String tokenStringSecret = StringHelper.getSNSTokenParam(receivedData, 1);
		snsToken = tokenString;
		snsTokenSecret = tokenStringSecret;
		
		// Both values are stored even when empty, but login is queued only when both are
		// non-empty.
		if (!TextUtils.isEmpty(tokenString) && !TextUtils.isEmpty(tokenStringSecret)) {
			queueSnsLogin(platform, tokenString, tokenStringSecret);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 7: 
			if(RESULT_OK == resultCode) {
				SnsPlatform platform = (SnsPlatform)data.getSerializableExtra("platform");
				byte[] token = data.getByteArrayExtra("token");
				handleSNSResult(platform, token);
			}
			break;
		default:
			// SSO
			if (sinaSSOHelper_ != null) {
				// Request codes other than 7 are passed to the Sina helper, but only after it has
				// been created.
				sinaSSOHelper_.onActivityResult(requestCode, resultCode, data);
			}
			break;
		}
	}
	
	@Override
	public boolean onSSOComplete(String token, String secret) {		
		// Packs token and secret into one string so they go through the same handleSNSResult path
		// used for request code 7.
		String tokenString = StringHelper.getFormatSNSUploadToken(token, secret);
		handleSNSResult(SnsPlatform.SNS_SINA, tokenString.getBytes());
		return false;
	}

	@Override
	public boolean onSSOError() {
		return false;
	}

	@Override
	public boolean onNotify(UpdatableObservable observable, Object data) {
		// Hands the observable and data, unchanged, to SignUpResultRunnable on the app handler.
		AppComponents.getInstance().getHandler().post(
				new SignUpResultRunnable(
						this,
						observable,
						data));
		return false;
	}

}

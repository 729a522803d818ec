/*
 * Decides where the app goes at launch, and carries along an optional destination activity class
 * and its parameter bundle. onCreate reads that destination, then either sends the user to the
 * tutorials (when no tutorial version is stored) or resets the shared StateHolder, observes it and
 * asks it to resolve the user's state. onNotify then passes the resolved UserState to
 * routeByState: welcome and sign-in screens are reached through delayed intents, and a signed-in
 * user resumes a cached session or gets one rebuilt from the stored token pair. Every
 * startActivity call also finishes this activity.
 */
package com.xd.jiaoyin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.ixmefen.app.Activity;
import com.ixmefen.app.MapActivity;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.app2.AppPreferences;
import com.ixmefen.moment.ActivityHost;
import com.ixmefen.moment.HomeTarget;
import com.ixmefen.moment.UpdatableObservable;
import com.ixmefen.moment.User;
import com.ixmefen.moment.UserSession;
import com.ixmefen.state.StateHolder;
import com.ixmefen.state.TradeConfirmGate;
import com.ixmefen.state.TradeSubmitter;
import com.ixmefen.state.UserState;
import com.ixmefen.utility.StringHelper;

import junit.framework.Assert;

public class SplashActivity extends Activity implements ActivityHost {
	
	/**
	 * Delay in milliseconds between choosing the next screen and the posted runnable that receives
	 * its intent.
	 */
	public static final int SPLASH_DELAY_MS = 500;
	
	/**
	 * Extra keys for the destination class and its bundle; routeByState writes the same values as
	 * string literals.
	 */
	public static final String EXTRA_SIGNED_GO_TO = "signed_go_to";
	public static final String EXTRA_SIGNED_GO_TO_PARAMS = "signed_go_to_params";
	
	/**
	 * Destination read in onCreate, then either forwarded in an intent or set on a new
	 * UserSession; cleared in onDestroy.
	 */
	private Class goToClass;
	private Bundle goToParams;
	/**
	 * Session built in routeByState from stored credentials and held here until onDestroy.
	 */
	private UserSession signInFlow = null;
	
	/**
	 * Posts to the shared app handler rather than starting at once; the runnable keeps references
	 * to this activity and the intent.
	 */
	private void startDelayed(Intent intent) {
		AppComponents.getInstance().getHandler().postDelayed(new SplashNextRunnable(this, intent), SPLASH_DELAY_MS);
	}
	
	/**
	 * Always returns false to the observable; every effect is navigation or session work.
	 */
	private boolean routeByState(UserState userState) {
		switch (userState) {
		case SIGN_IN:
			// An active session already in the user cache wins over rebuilding one from
			// preferences.
			UserSession signIn = AppComponents.getInstance().getUserCache().getActiveUser();
			if (signIn != null) {
				signIn.goHome();
			} else {
				// A stored id of 0 means no remembered user, and this branch then starts nothing.
				long userId = AppPreferences.getUserId(getApplicationContext());
				if (0 != userId) {
					String idKey = AppPreferences.getLoginToken(getApplicationContext(), userId);
					String idSecret = AppPreferences.getLoginTokenSecret(getApplicationContext(), userId);
					// Both hex strings must be non-empty before they are decoded to bytes; if
					// either is missing, no session is built.
					if (!TextUtils.isEmpty(idKey) && !TextUtils.isEmpty(idSecret)) {
						TradeSubmitter id = new TradeSubmitter(userId, StringHelper.hexStringToBytes(idKey), StringHelper.hexStringToBytes(idSecret));
						TradeConfirmGate gate = new TradeConfirmGate();

						// Prefer the cached User; otherwise create one that carries only the id.
						User user = AppComponents.getInstance().getUserCache().getUser(userId);
						if (user == null) {
							user = new User(userId);
						}

						signInFlow = new UserSession(user, id, gate);
						// The target is set only when a class was given; its params may still be
						// null.
						if (goToClass != null) {
							signInFlow.setTarget(goToClass, goToParams);
						}
						long guideStep = AppPreferences.getBeginnersGuideStep(this, user.getUserId());
						// A non-zero beginner-guide step puts the session in guide mode instead of
						// calling goHome here.
						if (0 != guideStep) {
							signInFlow.setMode(HomeTarget.ToGuide);
						} else {
							signInFlow.goHome();
						}
					}
				}
			}
			break;

		case GUIDE:
		// These states need no navigation from this screen.
		case NORMAL:
			break;
			
		case WELCOME:
			Intent intent = new Intent(getApplicationContext(), Welcome2Activity.class);
			// Params are forwarded only together with a class, never on their own.
			if (goToClass != null) {
				if (goToParams != null) {
					intent.putExtra("signed_go_to_params", goToParams);
				}
				intent.putExtra("signed_go_to", goToClass);
			}
			startDelayed(intent);
			break;

		// These three cases pick the Welcome2Activity screen through the "go_to" extra and drop
		// any destination.
		case SIGN_UP:
			Intent signUpIntent = new Intent(getApplicationContext(), Welcome2Activity.class);
			signUpIntent.putExtra("go_to", Welcome2Activity.TARGET_SIGN_UP);
			startDelayed(signUpIntent);
			break;
		case SIGN_IN_MOBILE:
			Intent mobileIntent = new Intent(getApplicationContext(), Welcome2Activity.class);
			mobileIntent.putExtra("go_to", Welcome2Activity.TARGET_MOBILE);
			startDelayed(mobileIntent);
			break;
		case SIGN_IN_EMAIL:
			Intent emailIntent = new Intent(getApplicationContext(), Welcome2Activity.class);
			emailIntent.putExtra("go_to", Welcome2Activity.TARGET_EMAIL);
			startDelayed(emailIntent);
			break;
		default:
			Assert.assertTrue(false);
			break;
		}
		return false;
	}

	@Override
	public void onCreate(Bundle onstate) {
		super.onCreate(onstate);
		MobclickAgent.onError(this);
		
		setContentView(R.layout.activity_splash);
		
		// 寻找目标
		if(onstate == null) {
			// Saved state takes precedence; on a fresh launch the intent extras supply the
			// destination.
			onstate = getIntent().getExtras();
		}
		if(onstate != null) {
			// If the class extra is not a Class, the cast throws before goToParams is read, so
			// both fields stay null.
			try {
				goToClass = (Class)onstate.getSerializable(EXTRA_SIGNED_GO_TO);
				goToParams = onstate.getBundle(EXTRA_SIGNED_GO_TO_PARAMS);
			} catch (ClassCastException e) {
			}
		}
		
		// A stored tutorial version of 0 means the tutorials have not been shown yet.
		if (0 != AppPreferences.getTutorialVersion(this)) {
			StateHolder stateTracker = AppComponents.getInstance().getStateHolder();
			stateTracker.setState(UserState.UNKNOWN);
			
			// Registering before resolveState lets a notification fired by the resolve reach
			// onNotify.
			stateTracker.addObserver(this);
			stateTracker.resolveState(AppComponents.getInstance().getContext());
		} else {
			Intent intent = new Intent(getApplicationContext(), TutorialsActivity.class);
			if(goToClass != null) {
				if(goToParams != null) {
					intent.putExtra(EXTRA_SIGNED_GO_TO_PARAMS, goToParams);
					// Fields are cleared once their values are copied into the intent.
					goToParams = null;
				}
				intent.putExtra(EXTRA_SIGNED_GO_TO, goToClass);
				goToClass = null;
			}
			startDelayed(intent);
		}
	}
	
	/**
	 * 接受StateTracker发来的通知
	 */
	@Override
	public boolean onNotify(UpdatableObservable observable, Object data) {
		// Notifications must carry a UserState; any other payload throws ClassCastException here.
		UserState userState = (UserState)data;
		return routeByState(userState);
	}

	/**
	 * 不让按返回键
	 */
	@Override
	public void onBackPressed() {
	}
	
	@Override
	public void startActivity(Intent intent) {
		// Finishing after every start keeps the splash off the back stack.
		super.startActivity(intent);
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the session and destination references when the activity goes away.
		signInFlow = null;
		goToClass = null;
		goToParams = null;
	}

	@Override
	public Activity attachActivity() {
		// Serves as its own host; no map activity is offered.
		return this;
	}

	@Override
	public MapActivity attachMapActivity() {
		return null;
	}
}

/*
 * Shows the tutorial image pager and keeps the same optional destination class and bundle that
 * SplashActivity passes in. Touches on the pager go to a GestureDetector whose fling listener also
 * holds the pager. When notified with a UserState, it routes the user much as the splash does, but
 * through toNext right away with no delay, and mobile sign-in goes to WelcomeActivity.
 * startActivity, toNext and navigateForResult each finish this activity, and the last two also set
 * the splash_alpha transitions.
 */
package com.xd.jiaoyin;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.GestureDetector;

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
import com.ixmefen.state.TradeConfirmGate;
import com.ixmefen.state.TradeSubmitter;
import com.ixmefen.state.UserState;
import com.ixmefen.utility.StringHelper;
import com.ixmefen.widget.ImagePagerAdapter;

import junit.framework.Assert;

public class TutorialsActivity extends Activity implements ActivityHost {
	
	private Class goToClass;
	private Bundle goToParams;
	private UserSession signInFlow = null;
	
	@Override
	public void onCreate(Bundle onstate) {
		super.onCreate(onstate);
		MobclickAgent.onError(this);
		
		setContentView(R.layout.activity_tutorials);
		
		// 寻找目标
		if(onstate == null) {
			onstate = getIntent().getExtras();
		}
		if(onstate != null) {
			try {
				// Uses SplashActivity's extra keys, so the destination passes through unchanged. A
				// non-Class value leaves both fields null.
				goToClass = (Class)onstate.getSerializable(SplashActivity.EXTRA_SIGNED_GO_TO);
				goToParams = onstate.getBundle(SplashActivity.EXTRA_SIGNED_GO_TO_PARAMS);
			} catch (ClassCastException e) {
			}
		}
		
		ViewPager pager = (ViewPager) findViewById(R.id.tutorials_index_pager);
		// setOverScrollMode exists from API level 9, so older devices skip it.
		if (Build.VERSION_CODES.GINGERBREAD <= android.os.Build.VERSION.SDK_INT) {
			pager.setOverScrollMode(ViewPager.OVER_SCROLL_NEVER);
		}
		pager.setAdapter(new ImagePagerAdapter());
		
		// The touch listener feeds pager touches to the detector, and the detector reports flings
		// to the listener that holds the pager.
		GestureDetector gestureDetector = new GestureDetector(this, new TutorialsFlingListener(this, pager));
		pager.setOnTouchListener(new TutorialsTouchListener(this, gestureDetector));
	}
	
	/**
	 * Always returns false; the work is done by the navigation and session calls.
	 */
	private boolean routeByState(UserState userState) {
		switch (userState) {

		case WELCOME:
			Intent intent = new Intent(getApplicationContext(), Welcome2Activity.class);
			if (goToClass != null) {
				if (goToParams != null) {
					intent.putExtra("signed_go_to_params", goToParams);
				}
				intent.putExtra("signed_go_to", goToClass);
			}
			toNext(intent);
			break;

		case SIGN_UP:
			Intent signUpIntent = new Intent(getApplicationContext(), Welcome2Activity.class);
			signUpIntent.putExtra("go_to", Welcome2Activity.TARGET_SIGN_UP);
			toNext(signUpIntent);
			break;
		case SIGN_IN_MOBILE:
			// Mobile sign-in uses WelcomeActivity and its own TARGET_MOBILE; the other cases use
			// Welcome2Activity.
			Intent mobileIntent = new Intent(getApplicationContext(),
					WelcomeActivity.class);
			mobileIntent.putExtra("go_to", WelcomeActivity.TARGET_MOBILE);
			toNext(mobileIntent);
			break;
		case SIGN_IN_EMAIL:
			Intent emailIntent = new Intent(getApplicationContext(),
					Welcome2Activity.class);
			emailIntent.putExtra("go_to", Welcome2Activity.TARGET_EMAIL);
			toNext(emailIntent);
			break;
		case SIGN_IN:
			UserSession signIn = AppComponents.getInstance()
					.getUserCache().getActiveUser();
			if (signIn != null) {
				signIn.goHome();
			} else {
				// Same rebuild as on the splash: the id must be non-zero and both hex strings
				// non-empty, or nothing happens.
				long userId = AppPreferences
						.getUserId(getApplicationContext());
				if (0 != userId) {
					String idKey = AppPreferences.getLoginToken(
							getApplicationContext(), userId);
					String idSecret = AppPreferences.getLoginTokenSecret(
							getApplicationContext(), userId);
					if (!TextUtils.isEmpty(idKey)
							&& !TextUtils.isEmpty(idSecret)) {
						TradeSubmitter id = new TradeSubmitter(userId,
								StringHelper.hexStringToBytes(idKey),
								StringHelper.hexStringToBytes(idSecret));
						TradeConfirmGate gate = new TradeConfirmGate();

						User user = AppComponents.getInstance()
								.getUserCache().getUser(userId);
						if (user == null) {
							user = new User(userId);
						}

						signInFlow = new UserSession(user, id, gate);
						if (goToClass != null) {
							signInFlow.setTarget(goToClass, goToParams);
						}
						long guideStep = AppPreferences
								.getBeginnersGuideStep(this, user.getUserId());
						// A non-zero guide step sets guide mode instead of calling goHome here.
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
		case NORMAL:
			break;
			
		default:
			Assert.assertTrue(false);
			break;
		}
		return false;
	}
	
	@Override
	public boolean onNotify(UpdatableObservable srcStateTracker, Object event) {
		UserState userState = (UserState) event;
		return routeByState(userState);
	}
	
	@Override
	public void startActivity(Intent intent) {
		// Any direct start also closes the tutorials.
		super.startActivity(intent);
		finish();
	}
	
	@Override
	public void toNext(Intent intent) {
		super.toNext(intent);
		// The transition is set right after the base call starts the next activity and before
		// finish, so it applies to that switch.
		overridePendingTransition(R.anim.splash_alpha_to_big, R.anim.splash_alpha_to_zero);
		finish();
	}
	
	@Override
	public void navigateForResult(Intent intent, int resultCode) {
		super.navigateForResult(intent, resultCode);
		overridePendingTransition(R.anim.splash_alpha_to_big, R.anim.splash_alpha_to_zero);
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the destination fields; signInFlow is left as it is.
		goToClass = null;
		goToParams = null;
	}

	@Override
	public Activity attachActivity() {
		// Serves as its own host and offers no map activity.
		return this;
	}

	@Override
	public MapActivity attachMapActivity() {
		return null;
	}
}

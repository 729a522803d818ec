/*
 * Welcome screen with login, mobile-input and sign-up buttons above a list of moments taken from
 * the cached default user task. Boolean extras can instead send the user to the guide or home
 * screen, and a GO_TO value can redirect to the mobile, email or sign-up screen without building
 * this layout. When a redirect happens, targetType stays non-zero, so onRestart builds the screen
 * on return. The moment list comes from the cache when it is non-empty; otherwise it is requested
 * behind a spinner and filled in onNotify. An avatar timer is posted to the app handler on resume
 * and removed on pause.
 */
package com.xd.jiaoyin;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.ixmefen.app.Activity;
import com.ixmefen.app.MapActivity;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.app2.AppPreferences;
import com.ixmefen.moment.ActivityHost;
import com.ixmefen.moment.StatusMomentListManager;
import com.ixmefen.moment.DefaultUserTask;
import com.ixmefen.moment.LoginAccountType;
import com.ixmefen.moment.PushUserInfo;
import com.ixmefen.moment.UpdatableObservable;
import com.ixmefen.state.UserState;
import com.ixmefen.protocol.ProtocolCallback;
import com.ixmefen.utility.Timer;
import com.ixmefen.utility.IxmeFenLog;
import com.ixmefen.widget.MomentListAdapter;

import java.util.ArrayList;

public class WelcomeActivity extends Activity implements ActivityHost
{
	public final static String GO_GUIDE = "go_guide";
	public final static String GO_HOME = "go_home";
	
	public final static String GO_TO = "go_to";
	
	public final static int TARGET_MOBILE = 1;
	public final static int TARGET_EMAIL = 2;
	public final static int TARGET_SIGN_UP = 3;
	
	/**
	 * Both are created lazily by the first populateList call and stay null until then.
	 */
	private ListView listView;
	private MomentListAdapter listAdapter;	
	/**
	 * Created on the first resume, reused across pauses, and dropped in onDestroy.
	 */
	private Timer.SwitchUserAvatar switchUserAvatarTimer_;
	
	/**
	 * Set from GO_TO when a redirect happens; init() resets it to 0.
	 */
	private int targetType = 0;
	
	public WelcomeActivity() {
		this.listView = null;
		this.listAdapter = null;
	}	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		
		if (savedInstanceState == null) {
			savedInstanceState = getIntent().getExtras();
		}
		
		if (savedInstanceState != null) {
			if (savedInstanceState.getBoolean(GO_GUIDE, false)) {
				navigateWithGuide(GuideAddFriendsActivity.class);
				finish();
				return;
			} else if (savedInstanceState.getBoolean(GO_HOME, false)) {
				navigateClearTaskTo(HomeActivity.class);
				finish();
				return;
			}

			// getInt gives 0 when GO_TO is absent, so the default branch builds the screen.
			switch (targetType = savedInstanceState.getInt(GO_TO)) {
			case TARGET_MOBILE:
				Intent inputMobileIntent = new Intent(getApplicationContext(), InputMobileActivity.class);
				inputMobileIntent.putExtra("traits", new SignUpMobileStep());
				String mobile = AppPreferences.getLastSignInMobile(getApplicationContext());
				// The mobile screen is prefilled only when a mobile has been remembered.
				if (!TextUtils.isEmpty(mobile)) {
					inputMobileIntent.putExtra("mobile", mobile);
				}
				inputMobileIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				toNext(inputMobileIntent);
				return;
			case TARGET_EMAIL:
				Intent emailSignInIntent = new Intent(getApplicationContext(), EmailSignInActivity.class);
				String email = AppPreferences.getLastSignInEmail(getApplicationContext());
				if (!TextUtils.isEmpty(email)) {
					emailSignInIntent.putExtra("email", email);
				}
				emailSignInIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				toNext(emailSignInIntent);
				return;
			case TARGET_SIGN_UP:
				Intent signUpIntent = new Intent(getApplicationContext(), SignUpInfoActivity.class);
				PushUserInfo info =  new PushUserInfo();
				// Mobile sign-up data is used when present; otherwise the email data fills the
				// same fields.
				if(!TextUtils.isEmpty(AppPreferences.getSignUpMobile(this))){
					info.user = LoginAccountType.Account_Mobile;
					info.avatarUrl = AppPreferences.getSignUpMobile(this);
				}else {
					info.user = LoginAccountType.Account_Email;
					info.avatarUrl = AppPreferences.getSignUpEmail(this);
				}
				info.signature = AppPreferences.getCountryCode(this);
				info.name = AppPreferences.getSignUpName(this);
				info.school = AppPreferences.getSignUpPicture(this);
				info.location = AppPreferences.getSignUpCover(this);
				signUpIntent.putExtra("sign_up_info", info);
				signUpIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				// Each redirect returns before init(), so no layout is set; onRestart builds it
				// once the user comes back.
				toNext(signUpIntent);
				return;
			default:
				break;
			}
		}
		
		init();
		
	}
	
	private void  init(){
		// Clearing it stops onRestart from rebuilding again and makes onSaveInstanceState store 0.
		targetType = 0;
		
		setContentView(R.layout.welcome);
		
		findViewById(R.id.login_button).setOnClickListener(
				new WelcomeLoginClickListener(this));
		
		findViewById(R.id.select_user_button3).setOnClickListener(
				new MobileInputClickListener(this));
		
		findViewById(R.id.sign_up_button).setOnClickListener(
				new WelcomeSignUpClickListener(this));
		
		// Must follow setContentView, because loading looks up the list container in this layout.
		loadUserList();  
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the timer reference; the timer is already off the handler after onPause.
		switchUserAvatarTimer_ = null;
		if (this.listView != null) {
			this.listView.setAdapter(null);
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			if (bundle.getBoolean(GO_GUIDE, false)) {
				// Posted, so navigation runs after onNewIntent has returned.
				new Handler().post(new Runnable() {

					@Override
					public void run() {
						navigateWithGuide(GuideAddFriendsActivity.class);
					}
					
				});
			} else if (bundle.getBoolean(GO_HOME, false)) {
				new Handler().post(new Runnable() {

					@Override
					public void run() {
						navigateClearTaskTo(HomeActivity.class);
					}
					
				});
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		AppComponents.getInstance().getStateHolder().setState(UserState.WELCOME);
		try {
			if (switchUserAvatarTimer_ == null) {
				switchUserAvatarTimer_ = new Timer.SwitchUserAvatar();
			}
			// A container that is not a ViewGroup throws ClassCastException, which is caught and
			// logged, and the timer is not posted.
			switchUserAvatarTimer_.setListViewParent((ViewGroup)this.findViewById(R.id.default_user_list_container));
			AppComponents.getInstance().getHandler().post(switchUserAvatarTimer_);
		} catch (ClassCastException cce) {
			cce.printStackTrace();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Undoes the post from onResume and detaches the container, so the paused timer holds no
		// view.
		AppComponents.getInstance().getHandler().removeCallbacks(switchUserAvatarTimer_);
		switchUserAvatarTimer_.setListViewParent(null);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();

		// Only after a redirect, whose branch returned before any layout was set.
		if (targetType != 0) {
			init();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// After recreation a non-zero value makes onCreate run the same redirect again.
		outState.putInt(GO_TO, targetType);
	}
	
	@Override
	public Activity attachActivity() {
		// Serves as the host activity for observers; this screen has no map activity, so
		// attachMapActivity returns null.
		return this;
	}

	@Override
	public MapActivity attachMapActivity() {
		return null;
	}
	
	public void loadUserList() {
		DefaultUserTask task = AppComponents.getInstance()
				.getUserCache().getUserState();
		ArrayList moments = task.getHomeMoments().getMoments();
		// Cached, non-empty moments are shown at once. Otherwise this activity observes the list,
		// requests new moments and shows a spinner until onNotify.
		if (moments != null && moments.size() > 0) {
			populateList(moments);
		}
		else {
			task.getHomeMoments().addObserver(this);
			task.getHomeMoments().requestNewMoments(task, task.getUser());
			this.showProgressBar();
		}
	}
	
	public void scrollToTop() {	
		// Does nothing before the list has been created.
		if (this.listView != null) {
			this.listView.setSelection(0);
		}
	}	
	
	@Override
	public boolean onNotify(UpdatableObservable observable, Object data) {
		IxmeFenLog.i("test","welcome activity on notify");
		// The notify data is taken to be a ProtocolCallback; only the success branch casts the
		// observable.
		final ProtocolCallback callback = (ProtocolCallback)data;
		switch (callback.getResultState()) {
		case SUCCESS:
			final StatusMomentListManager momentManager = (StatusMomentListManager)observable;
			// commitPendingMoments runs before getMoments so the list holds the fetched data.
			momentManager.commitPendingMoments();
			populateList(momentManager.getMoments());
			break;
		default:
			// Any result other than success empties the container, which removes the spinner and
			// leaves no list.
			FrameLayout fl = (FrameLayout)findViewById(R.id.default_user_list_container);
			fl.removeAllViews();
			break;
		}
		
		return false;
	}
	
	private void showProgressBar() {
		// Replaces the container's content with a large spinner centred in it.
		ProgressBar pb = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
		FrameLayout fl = (FrameLayout)findViewById(R.id.default_user_list_container);
		fl.removeAllViews();
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		flp.gravity = Gravity.CENTER;
		fl.addView(pb, flp);
	}
	
	private void populateList(final ArrayList moments) {
		// A null list is ignored, leaving the container as it is.
		if (moments == null) return;
			
		// On the first call the spinner is replaced by a list view that fills the container.
		if (this.listView == null) {
			this.listView = new ListView(this); 
			this.listView.setDivider(null);
			this.listView.setDividerHeight(0);
			final Resources resources = this.getResources();
			this.listView.setCacheColorHint(resources.getColor(android.R.color.transparent));

			final FrameLayout fl = (FrameLayout)findViewById(R.id.default_user_list_container);
			fl.removeAllViews();
			FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			fl.addView(this.listView, flp);
		}
		// The adapter is created and bound only once; later calls just hand it the new moments.
		if (this.listAdapter == null) {
			final DefaultUserTask task = AppComponents.getInstance().getUserCache().getUserState();
			this.listAdapter = new MomentListAdapter(getApplicationContext(), 
					true, 
					task, 
					task.getUser(), 
					true);
			this.listAdapter.bindList(moments, this.listView, true);
			this.listAdapter.refreshNewMoments();
			this.listView.setAdapter(this.listAdapter);
			// The adapter also receives the list's scroll events.
			this.listView.setOnScrollListener(this.listAdapter);
		}
		else {
			this.listAdapter.setMoments(moments);
		}	
	}

}

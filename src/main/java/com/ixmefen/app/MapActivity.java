/*
 * Google Maps screen that joins the app's shared navigation and lifecycle tracking. Its static
 * helpers forward to the same-package Activity class, and its lifecycle callbacks keep
 * Activity.currentActivity pointing at the live instance. The navigationAllowed flag lets toNext
 * and startActivityOnce launch one screen until onResume resets it, and that limit also applies to
 * pushed intents sent through onNewIntent and MapToNextTask. runWhenSignedIn stores an action and
 * either posts it at once or builds a UserSession from stored tokens. onNotify later runs that
 * action or finishes the screen, depending on the sign-in result.
 */
package com.ixmefen.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.app2.AppPreferences;
import com.ixmefen.moment.HomeTarget;
import com.ixmefen.moment.User;
import com.ixmefen.moment.UserSession;
import com.ixmefen.moment.UpdatableObservable;
import com.ixmefen.moment.ActivityHost;
import com.ixmefen.protocol.ResultState;
import com.ixmefen.state.StateHolder;
import com.ixmefen.state.TradeConfirmGate;
import com.ixmefen.state.TradeSubmitter;
import com.ixmefen.state.UserState;
import com.ixmefen.api.AbstractAuthTask;
import com.ixmefen.utility.BitmapCleanObservable;
import com.ixmefen.utility.StringHelper;
import com.ixmefen.utility.IxmeFenLog;
import com.xd.jiaoyin.R;

import java.util.Map;

public class MapActivity extends com.google.android.maps.MapActivity implements ActivityHost {
   
	/**
	 * onDestroy sets this to null after removing its observers, and getBitmapCleanObservable
	 * recreates it when that has happened.
	 */
	private BitmapCleanObservable bitmapCleaner;
	public static final String LOG_TAG = "my_activity";
	/**
	 * Each launch through toNext or startActivityOnce sets this to false, and onResume sets it
	 * back to true, so a second launch before this screen resumes is dropped.
	 */
	private boolean navigationAllowed = true;
	/**
	 * Starts as null. The map returned by Activity.putObserver is stored back here on every add.
	 */
	private Map observers = null;
	/**
	 * The action to run once a user is signed in. It runs either at once in runWhenSignedIn or
	 * from onNotify after sign-in succeeds.
	 */
	private Runnable pendingSignInAction;
	/**
	 * The session being built for sign-in. onNotify sets it back to null when the session reports
	 * its result.
	 */
	private UserSession signInTask;
	
	/**
	 * Every static helper from here through getCurrentActivity forwards unchanged to the matching
	 * Activity member.
	 */
	public static boolean toPrevCurrent() {
		return Activity.toPrevCurrent();
	}
	
	public static void goBack(android.app.Activity activity) {
		Activity.goBack(activity);
	}
	
	public static void launchIntent(android.app.Activity activity, Intent intent) {
		Activity.navigateTo(activity, intent);
	}
	
	public static void launchIntentForResult(android.app.Activity activity, Intent intent, int requestCode) {
		Activity.navigateForResult(activity, intent, requestCode);
	}

	public static void launchClass(android.app.Activity activity, Class cls) {
		Activity.replaceWith(activity, cls);
	}
	
	public static void openCamera(android.app.Activity activity, String dest) {
		Activity.openCamera(activity, dest);
	}

	public static void openCamera(android.app.Activity activity, String dest, boolean crop) {
		Activity.openCamera(activity, dest, crop);
	}

	public static void openCameraWithOptions(android.app.Activity activity, boolean isJoy, boolean cropImage) {
		Activity.openCameraWithOptions(activity, isJoy, cropImage);
	}
	
	public static void openCameraCurrent(String dest) {
		Activity.openCameraCurrent(dest);
	}
	
	public static void openCameraCurrent(String dest, boolean crop) {
		Activity.openCameraCurrent(dest, crop);
	}

	public static void openCameraWithOptionsCurrent(boolean isJoy, boolean cropImage) {
		Activity.openCameraWithOptionsCurrent(isJoy, cropImage);
	}

	public static boolean navigateCurrent(Intent intent) {
		return Activity.navigateCurrent(intent);
	}
	
	public static boolean navigateCurrentForResult(Intent intent, int requestCode) {
		return Activity.navigateCurrentForResult(intent, requestCode);
	}
	
	public static boolean replaceCurrent(Class cls) {
		return Activity.replaceCurrent(cls);
	}
	
	public static void checkForUpdate(android.app.Activity activity) {
		Activity.checkForUpdate(activity);
	}

	public static void replaceActivityWithClass(android.app.Activity activity, Class cls) {
		Activity.navigateClearTask(activity, cls);
	}
	
	public static boolean navigateClearTaskCurrent(Class cls) {
		return Activity.navigateClearTaskCurrent(cls);
	}
	
	public static android.app.Activity getCurrentActivity() {
		return Activity.currentActivity;
	}
	  
	/**
	 * Rebuilds the observable if onDestroy has cleared it, so this never returns null.
	 */
	public BitmapCleanObservable getBitmapCleanObservable() {
		if (this.bitmapCleaner == null) {
			this.bitmapCleaner = new BitmapCleanObservable();
		}
		return this.bitmapCleaner;
		
	}
	
	public MapActivity()
	{
		this.bitmapCleaner = new BitmapCleanObservable();
	}
	
	public void checkUpdate()
	{
		MapActivity.checkForUpdate(this);
	}
	
	public void addObserver(UpdatableObservable obervable, ActivityHost observer) {
		this.observers = Activity.putObserver(this.observers, obervable, observer);
	}

	public void removeObserver(UpdatableObservable obervable, ActivityHost observer) {
		Activity.removeObserverFrom(this.observers, obervable, observer);
	}

	public void runWhenSignedIn(Runnable task) {
		this.pendingSignInAction = task;		
		
		if (AppComponents.getInstance().getUserCache().getActiveUser() == null){
			com.ixmefen.utility.IxmeFenLog.i("gcm","activeUser = null");
			
			// SIGN_IN is set before the stored credentials are checked, so the state stays SIGN_IN
			// even when they turn out to be missing.
			AppComponents.getInstance().getStateHolder().setState(UserState.SIGN_IN);
			long userID = AppPreferences.getUserId(getApplicationContext());
			com.ixmefen.utility.IxmeFenLog.i("gcm","userID = " + userID);
			
			// A stored ID of 0 means there is no saved login. In that case no session is built and
			// only the SIGN_IN state has changed.
			if (0 != userID) {
				String loginTokenString = AppPreferences.getLoginToken(getApplicationContext(), userID);
				String loginTokenSecretString = AppPreferences.getLoginTokenSecret(getApplicationContext(), userID);
				
				com.ixmefen.utility.IxmeFenLog.i("gcm","loginTokenString = " + (TextUtils.isEmpty(loginTokenString) ? "empty" : "set"));
				com.ixmefen.utility.IxmeFenLog.i("gcm","loginTokenSecretString = " + (TextUtils.isEmpty(loginTokenSecretString) ? "empty" : "set"));
				
				// Both the token and the secret must be present. If either is missing, no session
				// is created and the stored task stays pending.
				if (TextUtils.isEmpty(loginTokenString) || TextUtils.isEmpty(loginTokenSecretString)) {
					return;
				}
				
				// The stored token and secret are hex strings, and they are decoded to bytes here.
				TradeSubmitter userTask = new TradeSubmitter(userID, StringHelper.hexStringToBytes(loginTokenString),
						StringHelper.hexStringToBytes(loginTokenSecretString));
				TradeConfirmGate statConfig = new TradeConfirmGate();
				// Uses the cached User for this ID when one exists; otherwise a new User holding
				// only the ID.
				User user = AppComponents.getInstance().getUserCache().getUser(Long.valueOf(userID));
				if (user == null) {
					user = new User(userID);
				}
				this.signInTask = new UserSession(user, userTask, statConfig);
				// Registering this screen as an observer is what lets onNotify receive the sign-in
				// result.
				this.signInTask.addObserver(this);
				this.signInTask.setMode(HomeTarget.ToNone);
				com.ixmefen.utility.IxmeFenLog.i("gcm","activeUser_.signIn()");
			}				
		}else{			
			com.ixmefen.utility.IxmeFenLog.i("gcm","activeUser != null");
			// Posting to a new Handler defers the task to this thread's looper, so it runs after
			// the current call returns instead of inside it.
			if (this.pendingSignInAction != null)
				new Handler().post(this.pendingSignInAction);
		}
	}
	
	/**
	 * Of the three attach methods, only attachMapActivity returns non-null, which is how an
	 * ActivityHost caller can tell that this host is a MapActivity.
	 */
	@Override
	public AMapActivity attachAMapActivity() {
		return null;
	}
	
	@Override
	public Activity attachActivity() {
		return null;
	}

	@Override
	public MapActivity attachMapActivity() {
		return this;
	}
	
	public void openClass(Class cls) {
		MapActivity.launchClass(this, cls);
	}

	public void openCamera(String dest) {
		MapActivity.openCamera(this, dest);
	}
	
	public void openCamera(String dest, boolean crop) {
		MapActivity.openCamera(this, dest, crop);
	}

	public void openCameraWithOptions(boolean isJoy, boolean cropImage) {
		MapActivity.openCameraWithOptions(this, isJoy, cropImage);
	}
	
	public void replaceWithClass(Class cls) {
		MapActivity.replaceActivityWithClass(this, cls);
	}
	  

  	/**
  	 * Launches for a result only while navigationAllowed is true, and clears the flag first, so
  	 * repeated calls before onResume start one screen.
  	 */
  	public void startActivityOnce(Intent intent, int requestCode) {
		if (this.navigationAllowed) {
			 this.navigationAllowed = false;
			 startActivityForResult(intent, requestCode);
		}	
  	}

	/**
	 * Required by the Maps base class. Returning false reports that no route is shown on the map.
	 */
	protected boolean isRouteDisplayed() {
		return false;
	}

    /**
     * Uses the same one-shot guard as startActivityOnce. An intent posted through MapToNextTask is
     * also dropped if a launch has already happened since the last onResume.
     */
    public void toNext(Intent intent) {
		if (this.navigationAllowed) {
			 this.navigationAllowed = false;
			 startActivity(intent);
		}
	}
    
	public void toPrev() {
		finish();
	} 

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the only code handled here; every other code goes to the superclass.
		switch(requestCode)
		{
		case 1:
			if(android.app.Activity.RESULT_OK == resultCode)
			{
				// A photo path wins over a video path. If picPath is set, only setPhoto is called;
				// if only video_path is set, only setVideo is called; if neither is set, both are
				// called with null.
				String stringData = data.getStringExtra ("picPath");    
				if (!TextUtils.isEmpty(stringData)){
					setPhoto(stringData);	
				}
				else{
					stringData = data.getStringExtra ("video_path");
					if (!TextUtils.isEmpty(stringData)){
						setVideo(stringData);	
					}	
					else{
						setPhoto(null);
						setVideo(null);	
					}
				}
			}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);  
		}				
	}
	
	/**
	 * Does nothing in this class. onActivityResult calls setPhoto and setVideo, so a subclass has
	 * to override them to receive the paths.
	 */
	public void setPhoto(String photoPath) {
	}
	
	public void setVideo(String videoPath) {
	}
	
	@Override
	public void onBackPressed() {
		// Close the filter overlay first if it is shown
		View filterView = this.findViewById(R.id.prototypescreen_filter);
		if(null != filterView) {
			try
			{
				// If the overlay's parent is not a ViewGroup, this cast throws. The stack trace is
				// printed and the screen then finishes as if no overlay were shown.
				ViewGroup parent = (ViewGroup)filterView.getParent();
				if(null != parent) {
					parent.removeView(filterView);
					// Returning here means one back press only removes the overlay, and the next
					// back press finishes the screen.
					return;
				}
			}
			catch(ClassCastException ex)
			{
				ex.printStackTrace();
			}
		}

		toPrev();
	}
	    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Drops all observers and clears the field. getBitmapCleanObservable recreates it if it is
		// called after this.
		if(null != this.bitmapCleaner) {
			this.bitmapCleaner.removeAllObservers();
			this.bitmapCleaner = null;
		}

		IxmeFenLog.i(LOG_TAG,this.getClass().getName()+"[onDestroy]");
		// Cleared only if it still points here, because another screen may already have made
		// itself current in its own onCreate or onRestart.
		if (Activity.currentActivity == this) {
			Activity.currentActivity = null;
	    }  
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		IxmeFenLog.i(LOG_TAG,this.getClass().getName()+"[onRestart]"); 
	    // A restarted screen makes itself current again, since another screen may have taken that
	    // slot while this one was stopped.
	    Activity.currentActivity = this;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		IxmeFenLog.i(LOG_TAG,this.getClass().getName()+"[onRestoreInstanceState]"); 
	}

	@Override
	protected void onResume() {
		super.onResume();
		IxmeFenLog.i(LOG_TAG,this.getClass().getName()+"[onResume]"); 
		// Re-enables toNext and startActivityOnce once this screen is in front again.
		this.navigationAllowed = true;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		IxmeFenLog.i(LOG_TAG,this.getClass().getName()+"[onSaveInstanceState]"); 
	}

	@Override
	protected void onStart() {
		super.onStart();
		IxmeFenLog.i(LOG_TAG,this.getClass().getName()+"[onStart]");
	}

	@Override
	protected void onStop() {
		super.onStop();
		IxmeFenLog.i(LOG_TAG,this.getClass().getName()+"[onStop]");
	}

	@Override
	public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);   
        Bundle params = intent.getExtras();
        IxmeFenLog.d("gcm","new Intent");

        if(null != params)
		{       	
        	IxmeFenLog.d("gcm","params != null");
        	// The to_next extra carries the class to open. Without it, the new intent is ignored.
        	Class currentCls = (Class)params.getSerializable("to_next");
			if(null != currentCls)
			{
				IxmeFenLog.d("gcm","toNextClass != null");
				Intent nextIntent = new Intent(getApplicationContext(),currentCls);
				
				Bundle bundel = params.getBundle("to_next_param");
				if(null != bundel)
			    	nextIntent.replaceExtras(bundel);
			    
				nextIntent.putExtra("is_from_push_param", params.getBoolean("is_from_push_param",false));
				// Posted rather than called directly, so toNext runs on the shared handler after
				// onNewIntent returns, and it is still subject to the navigationAllowed guard.
				AppComponents.getInstance().getHandler().post(new MapToNextTask(this,
						nextIntent));
			}
		}
	}
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		getBitmapCleanObservable().setMapActivity(this);
		
		IxmeFenLog.i(LOG_TAG,this.getClass().getName()+"[onCreate]");
	    Activity.currentActivity = this;
    }
    
	// Called when the sign-in session finishes
	@Override
	public boolean onNotify(UpdatableObservable observable, Object data) {
		// Only UserSession results are handled. Notifications from any other observable only log,
		// and every path returns false.
		if(observable instanceof UserSession) {
			this.signInTask = null;
			
			// The data is cast to AbstractAuthTask to read its result state, so a UserSession has
			// to deliver one.
			if(((AbstractAuthTask)data).getResultState() == ResultState.SUCCESS) {				
				com.ixmefen.utility.IxmeFenLog.i("gcm",  "activeUser sign in success");			
				
				StateHolder stateHolder = AppComponents.getInstance().getStateHolder();
				// The state is resolved only when it is not already NORMAL, for example after
				// runWhenSignedIn has set SIGN_IN.
				if(stateHolder.getState() != UserState.NORMAL)
					stateHolder.resolveState(getApplicationContext());
				if (this.pendingSignInAction != null)
					new Handler().post(this.pendingSignInAction);
			}
			else {
				com.ixmefen.utility.IxmeFenLog.i("gcm", "activeUser sign in fail, toPrev");
				// A failed sign-in closes this screen, and the pending task is not run.
				toPrev();			
			}
		}	
		
		com.ixmefen.utility.IxmeFenLog.i("gcm",  "Activity onNotify");			
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		IxmeFenLog.i(LOG_TAG,this.getClass().getName()+"[onPause]");
	}
    
}

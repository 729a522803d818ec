/*
 * Map screen base that plugs an AMap MapActivity into the app's ActivityHost contract. Static
 * helpers hand navigation, camera and update calls to the shared Activity class, and the lifecycle
 * methods keep Activity.currentActivity pointing at this screen while it is in front, which
 * getCurrentActivity then reports. A canNavigate flag lets toNext and startActivityOnce start only
 * one screen per resume. signInThen and onNotify work as a pair: the first records a pending
 * action and builds a UserSession from a stored login, and the second runs that action when the
 * session reports success or closes the screen when it fails.
 */
package com.ixmefen.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.ixmefen.api.AbstractAuthTask;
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
import com.ixmefen.protocol.ResultState;
import com.ixmefen.utility.BitmapCleanObservable;
import com.ixmefen.utility.StringHelper;
import com.ixmefen.utility.IxmeFenLog;
import com.xd.jiaoyin.R;

import java.util.Map;

public class AMapActivity extends com.amap.mapapi.map.MapActivity implements ActivityHost {
    /**
     * Tag for the lifecycle log lines written by the on... callbacks below.
     */
    public static final String LOG_TAG = "my_activity";

    /**
     * Built by signInThen from stored tokens; set back to null as soon as onNotify hears from any
     * UserSession.
     */
    private UserSession signInTask;
    /**
     * Replaced on every signInThen call, and posted only when a user is already active or the
     * session reports success.
     */
    private Runnable pendingAction;
    /**
     * Cleared when toNext or startActivityOnce starts a screen and set again in onResume, so
     * repeated taps before the next resume start at most one activity.
     */
    private boolean canNavigate = true;
    /**
     * Starts null; Activity.putObserver returns the map to keep, so addObserverEntry stores its
     * result back here.
     */
    private Map observerMap = null;
    /**
     * Set to null in onDestroy; getBitmapCleaner builds a new one on demand.
     */
    private BitmapCleanObservable bitmapCleaner = new BitmapCleanObservable();

    /**
     * Each static helper below only forwards its arguments to Activity; some names differ, e.g.
     * startIntent calls navigateTo and finishToClass calls navigateClearTask.
     */
    public static boolean toPrevCurrent() {
        return Activity.toPrevCurrent();
    }

    public static void goBack(android.app.Activity host) {
        Activity.goBack(host);
    }

    public static void startIntent(android.app.Activity host, Intent intent) {
        Activity.navigateTo(host, intent);
    }

    public static void startIntentForResult(android.app.Activity host, Intent intent,
            int requestCode) {
        Activity.navigateForResult(host, intent, requestCode);
    }

    public static void replaceWith(android.app.Activity host, Class cls) {
        Activity.replaceWith(host, cls);
    }

    public static void openCamera(android.app.Activity host, String dest) {
        Activity.openCamera(host, dest);
    }

    public static void openCamera(android.app.Activity host, String dest,
            boolean crop) {
        Activity.openCamera(host, dest, crop);
    }

    public static void openCameraWithOptions(android.app.Activity host, boolean isJoy, boolean cropImage) {
        Activity.openCameraWithOptions(host, isJoy, cropImage);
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

    public static void checkForUpdate(android.app.Activity host) {
        Activity.checkForUpdate(host);
    }

    public static void finishToClass(android.app.Activity host, Class cls) {
        Activity.navigateClearTask(host, cls);
    }

    public static boolean navigateClearTaskCurrent(Class cls) {
        return Activity.navigateClearTaskCurrent(cls);
    }

    /**
     * Reads the static field that this class sets in onCreate and onResume and clears in onDestroy
     * only when it still points here.
     */
    public static android.app.Activity getCurrentActivity() {
        return Activity.currentActivity;
    }

    public BitmapCleanObservable getBitmapCleaner() {
        // Null after onDestroy; a fresh observable is made so this method never returns null,
        // though it is not linked to the map the way onCreate links the first one.
        if (bitmapCleaner == null) {
            bitmapCleaner = new BitmapCleanObservable();
        }
        return bitmapCleaner;
    }

    public void checkUpdate() {
        checkForUpdate(this);
    }

    public void addObserverEntry(UpdatableObservable observable,
            ActivityHost host) {
        // The returned map is assigned because the field may start as null.
        observerMap = Activity.putObserver(observerMap, observable, host);
    }

    /**
     * Without an active user it moves the app state to SIGN_IN and, if preferences hold a nonzero
     * user id with both a token and a secret, builds a UserSession observed by this screen; with
     * no id or a missing token nothing more happens and the pending action is not posted.
     */
    public void signInThen(Runnable action) {
        pendingAction = action;

        if (AppComponents.getInstance().getUserCache().getActiveUser() == null) {

            IxmeFenLog.i("gcm", "activeUser = null");
            StateHolder appState = AppComponents.getInstance().getStateHolder();
            appState.setState(UserState.SIGN_IN);
            long userId = AppPreferences.getUserId(getApplicationContext());
            IxmeFenLog.i("gcm", "userID = " + userId);
            // A zero user id means no stored login.
            if (0 != userId) {
                String tokenString = AppPreferences.getLoginToken(
                        getApplicationContext(), userId);
                String secretString = AppPreferences.getLoginTokenSecret(
                        getApplicationContext(), userId);
                IxmeFenLog.i("gcm", "loginTokenString present = " + !TextUtils.isEmpty(tokenString));
                IxmeFenLog.i("gcm", "loginTokenSecretString present = " + !TextUtils.isEmpty(secretString));

                if (!TextUtils.isEmpty(tokenString)
                        && !TextUtils.isEmpty(secretString)) {
                    // Token and secret are stored as hex strings and turned back into bytes for
                    // the submitter.
                    TradeSubmitter tokenBot = new TradeSubmitter(userId,
                            StringHelper.hexStringToBytes(tokenString),
                            StringHelper.hexStringToBytes(secretString));
                    TradeConfirmGate handler = new TradeConfirmGate();

                    // Reuse the cached User if there is one, else create a bare User holding only
                    // the id.
                    User user = AppComponents.getInstance()
                            .getUserCache().getUser(userId);
                    if (user == null) {
                        user = new User(userId);
                    }
                    signInTask = new UserSession(user, tokenBot, handler);
                    // Registering this screen routes the session's result to onNotify.
                    signInTask.addObserver(this);
                    signInTask.setMode(HomeTarget.ToNone);
                    IxmeFenLog.i("gcm", "activeUser_.signIn()");
                }
            }
        } else {
            IxmeFenLog.i("gcm", "activeUser != null");
            // Posted rather than run inline, so it runs after the current call returns, on this
            // thread's looper.
            if (pendingAction != null) {
                new Handler().post(pendingAction);
            }
        }
    }


    /**
     * Only this attach method returns a non-null value, which lets ActivityHost callers reach the
     * map screen's own type.
     */
    @Override
    public AMapActivity attachAMapActivity() {
        return this;
    }

    @Override
    public Activity attachActivity() {
        return null;
    }

    @Override
    public MapActivity attachMapActivity() {
        return null;
    }

    public void replaceWith(Class cls) {
        replaceWith(this, cls);
    }

    public void openCamera(String dest) {
        openCamera(this, dest);
    }

    public void openCamera(String dest, boolean crop) {
        openCamera(this, dest, crop);
    }

    public void openCameraWithOptions(boolean isJoy, boolean cropImage) {
        openCameraWithOptions(this, isJoy, cropImage);
    }

    /**
     * Like toNext but waits for a result; both share the canNavigate guard.
     */
    public void startActivityOnce(Intent intent, int requestCode) {
        if (canNavigate) {
            canNavigate = false;
            startActivityForResult(intent, requestCode);
        }
    }

    public void removeObserverEntry(UpdatableObservable observable,
            ActivityHost host) {
        // Unlike addObserverEntry, the map is not reassigned here.
        Activity.removeObserverFrom(observerMap, observable, host);
    }

    /**
     * Goes through finishToClass, which calls Activity.navigateClearTask.
     */
    public void replaceWithClass(Class cls) {
        finishToClass(this, cls);
    }

    @Override
    protected boolean isRouteDisplayed() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent intent) {

        // Request code 1 carries a captured media path: picPath wins, then video_path, and if
        // neither is set both setPhoto and setVideo get null; non-OK results are ignored, and
        // other codes go to the base class.
        switch (requestCode) {
            case 1:
                if (android.app.Activity.RESULT_OK == resultCode) {
                    String path = intent
                            .getStringExtra("picPath");
                    if (!TextUtils.isEmpty(path)) {
                        setPhoto(path);
                    } else if (!TextUtils
                            .isEmpty(path = intent
                                    .getStringExtra("video_path"))) {
                        setVideo(path);
                    } else {
                        setPhoto(null);
                        setVideo(null);
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, intent);
                break;
        }
    }

    @Override
    public void onBackPressed() {

        // An open popup panel is closed first; back only finishes the screen when there is no
        // panel or its parent is not a ViewGroup.
        View customView = findViewById(R.id.ui3_popup_menu_container_panel);

        if (customView != null) {
            ViewGroup parentView = null;

            // A non-ViewGroup parent only prints the cast error and falls through to toPrev.
            try {
                parentView = (ViewGroup) customView.getParent();
            } catch (ClassCastException e) {
                e.printStackTrace();
            }

            if (parentView != null) {
                parentView.removeView(customView);
                return;
            }
        }
        toPrev();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cleaner is linked to this activity right after creation; onDestroy removes its
        // observers.
        getBitmapCleaner().setMapActivity(this);

        IxmeFenLog.i(LOG_TAG, getClass().getName() + "[onCreate]");

        // Also set in onResume, so returning to this screen makes it current again.
        Activity.currentActivity = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this, a getBitmapCleaner call builds a new cleaner that is not linked to this
        // activity.
        if (bitmapCleaner != null) {

            bitmapCleaner.removeAllObservers();
            bitmapCleaner = null;
        }
        IxmeFenLog.i(LOG_TAG, getClass().getName() + "[onDestroy]");
        // Only clear the shared field when it still points here, so a newer screen that already
        // became current is kept.
        if (Activity.currentActivity == this) {
            Activity.currentActivity = null;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle params = intent.getExtras();
        IxmeFenLog.d("gcm", "new Intent");
        if (params != null) {
            IxmeFenLog.d("gcm", "params != null");
            // to_next holds the Class to open, sent as a Serializable extra.
            Class toNextClass = (Class) params
                    .getSerializable("to_next");
            if (toNextClass != null) {
                IxmeFenLog.d("gcm", "toNextClass != null");
                Intent nextIntent = new Intent(getApplicationContext(),
                        toNextClass);
                Bundle nextParams = params.getBundle("to_next_param");
                if (nextParams != null) {
                    // Extras are replaced before the push flag is added; in the reverse order
                    // replaceExtras would wipe the flag.
                    nextIntent.replaceExtras(nextParams);

                }
                // A missing flag defaults to false.
                nextIntent.putExtra("is_from_push_param",
                        params.getBoolean("is_from_push_param",
                                false));

                // Posted to the app's shared handler, so the next screen is started after
                // onNewIntent returns.
                AppComponents.getInstance().getHandler()
                        .post(new AMapToNextTask(this, nextIntent));
            }
        }
    }

    @Override
    public boolean onNotify(UpdatableObservable target, Object data) {
        // Other notifiers are only logged. The data is cast to AbstractAuthTask, so a UserSession
        // must pass its task as the data.
        if (target instanceof UserSession) {
            // Dropped in both outcomes.
            signInTask = null;
            AbstractAuthTask task = (AbstractAuthTask) data;
            if (task.getResultState() == ResultState.SUCCESS) {
                IxmeFenLog.i("gcm", "activeUser sign in success");
                StateHolder appState = AppComponents.getInstance()
                        .getStateHolder();
                UserState state = appState.getState();

                // resolveState is only called when the state is not NORMAL, e.g. still SIGN_IN
                // from signInThen.
                if (state != UserState.NORMAL) {
                    appState.resolveState(getApplicationContext());
                }

                if (pendingAction != null) {
                    Handler handler = new Handler();
                    handler.post(pendingAction);
                }
            } else {
                // A failed sign-in closes the screen, and the pending action is never run.
                IxmeFenLog.i("gcm", "activeUser sign in fail, toPrev");
                toPrev();
            }
        }
        IxmeFenLog.i("gcm", "Activity onNotify");
        // Always false, whatever the notifier.
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        IxmeFenLog.i(LOG_TAG, getClass().getName() + "[onPause]");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        IxmeFenLog.i(LOG_TAG, getClass().getName() + "[onRestart]");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        IxmeFenLog.i(LOG_TAG, getClass().getName() + "[onRestoreInstanceState]");
    }

    @Override
    protected void onResume() {
        super.onResume();
        IxmeFenLog.i(LOG_TAG, getClass().getName() + "[onResume]");

        // Resetting canNavigate here reopens navigation locked by toNext or startActivityOnce once
        // this screen is back in front.
        Activity.currentActivity = this;
        canNavigate = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        IxmeFenLog.i(LOG_TAG, getClass().getName() + "[onSaveInstanceState]");
    }

    @Override
    protected void onStart() {
        super.onStart();
        IxmeFenLog.i(LOG_TAG, getClass().getName() + "[onStart]");
    }

    @Override
    protected void onStop() {
        super.onStop();
        IxmeFenLog.i(LOG_TAG, getClass().getName() + "[onStop]");
    }

    /**
     * Empty here, so request code 1 results have no effect unless a subclass overrides setPhoto
     * and setVideo.
     */
    public void setPhoto(String path) {}

    public void setVideo(String path) {}

    public void toNext(Intent intent) {
        if (canNavigate) {
            canNavigate = false;
            startActivity(intent);
        }
    }

    /**
     * Also reached from onBackPressed and from a failed sign-in in onNotify.
     */
    public void toPrev() {
        finish();
    }
}

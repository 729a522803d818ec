/*
 * Base screen that records the foreground activity in a static field so that static helpers can
 * navigate from it, and that blocks repeated navigation until the next onResume. Every navigation
 * helper goes through navigateTo or navigateForResult, which choose a map activity's own methods,
 * this class's guarded methods, or plain startActivity, depending on JYApplication.mapsAvailable
 * and the activity's type. Observer pairs recorded through addObserver2 are detached from their
 * observables in onDestroy. Each resume also checks the static versionInfo and may show an update
 * dialog. ensureSignedIn builds a session from stored tokens, and onNotify runs the caller's
 * callback when that session succeeds.
 */
package com.ixmefen.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.analytics.MobclickAgent;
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
import com.ixmefen.utility.JYGetAPKWorker;
import com.ixmefen.utility.JYVersionInfo;
import com.ixmefen.utility.StringHelper;
import com.ixmefen.utility.IxmeFenLog;
import com.xd.jiaoyin.AGaoDePostMoment;
import com.xd.jiaoyin.CameraActivity;
import com.xd.jiaoyin.FriendListActivity;
import com.xd.jiaoyin.HomeActivity;
import com.xd.jiaoyin.JYApplication;
import com.xd.jiaoyin.JiaoyinActivity;
import com.xd.jiaoyin.ListMenuActivity;
import com.xd.jiaoyin.PostMomentActivity;
import com.xd.jiaoyin.R;
import com.xd.jiaoyin.SettingsActivity;
import com.xd.jiaoyin.UserActivitiesActivity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Serves as its own ActivityHost. attachActivity returns this, and both map variants return null.
 */
public class Activity extends android.app.Activity implements ActivityHost {
    /**
     * The three keys below are read by onNewIntent. TO_NEXT holds the target Class, TO_NEXT_PARAM
     * holds a Bundle that replaces the new intent's extras, and IS_FROM_PUSH_PARAM holds a boolean
     * that is copied across.
     */
    public static final String TO_NEXT = "to_next";
    public static final String TO_NEXT_PARAM = "to_next_param";
    public static final String IS_FROM_PUSH_PARAM = "is_from_push_param";

    /**
     * Callback stored by ensureSignedIn and posted to a Handler once a user is active or sign-in
     * succeeds.
     */
    private Runnable onSignedIn;
    /**
     * Created with the instance and bound to it in onCreate. onDestroy strips its observers and
     * nulls it.
     */
    private BitmapCleanObservable bitmapCleaner = new BitmapCleanObservable();

    public static final String LOG_TAG = "my_activity";
    /**
     * Session built by ensureSignedIn. onNotify nulls it as soon as any UserSession notifies.
     */
    private UserSession signInTask;
    // blocks repeated navigation until the activity is resumed again
    private boolean navigationEnabled = true;
    /**
     * Runs once in onResume, after navigation is re-enabled, and is then cleared.
     */
    private Runnable pendingResumeAction = null;
    /**
     * Returns false when no activity is current, meaning after the last one stopped and before
     * another was created, restarted or resumed.
     */
    public static boolean toPrevCurrent() {
        android.app.Activity activity = Activity.getCurrentActivity();
        if (activity != null) {
            goBack(activity);
            return true;
        }
        return false;
    }

    /**
     * The ...Current helpers below do nothing when no activity is current. Those returning boolean
     * report whether one was found.
     */
    public static void openListMenuCurrent() {
        android.app.Activity activity = Activity.getCurrentActivity();
        if (activity != null) {
            openListMenu(activity);
        }
    }

    public static void openFriendListCurrent(long userId) {
        android.app.Activity activity = Activity.getCurrentActivity();
        if (activity != null) {
            openFriendList(activity, userId);
        }
    }

    public static void openCameraCurrent(String dest) {
        android.app.Activity activity = Activity.getCurrentActivity();
        if (activity != null) {
            openCamera(activity, dest);
        }
    }

    public static void openCameraCurrent(String dest, boolean crop) {
        android.app.Activity activity = Activity.getCurrentActivity();
        if (activity != null) {
            openCamera(activity, dest, crop);
        }
    }

    public static void openCameraWithOptionsCurrent(boolean isJoy, boolean cropImage) {
        android.app.Activity activity = Activity.getCurrentActivity();
        if (activity != null) {
            openCameraWithOptions(activity, isJoy, cropImage);
        }
    }

    /**
     * True means an activity was found, not that the screen started. toNext may drop the intent
     * while navigation is blocked, but replaceWith still finishes the current activity.
     */
    public static boolean replaceCurrent(Class<?> cls) {
        android.app.Activity activity = Activity.getCurrentActivity();
        if (activity != null) {
            replaceWith(activity, cls);
            return true;
        }
        return false;
    }

    public static boolean navigateCurrent(Intent intent) {
        android.app.Activity activity = Activity.getCurrentActivity();
        if (activity != null) {
            navigateTo(activity, intent);
            return true;
        }
        return false;
    }

    public static boolean navigateCurrentForResult(Intent intent, int requestCode) {
        android.app.Activity activity = Activity.getCurrentActivity();
        if (activity != null) {
            navigateForResult(activity, intent, requestCode);
            return true;
        }

        return false;
    }

    /**
     * Keeps a map from each observable to the set of hosts registered on it. The map and the
     * per-observable set are created lazily, and adding the same host twice keeps one entry. The
     * result may be a new map, so the caller must store it, as addObserver2 does. With a null
     * observable or host, the map is returned unchanged, possibly still null.
     */
    public static Map putObserver(Map observerMap, UpdatableObservable observable, ActivityHost host) {
        if (observable == null || host == null) return observerMap;
        if (observerMap == null)
            observerMap = new HashMap();
        Set observerSet = (Set)observerMap.get(observable);
        if (observerSet == null) {
            observerSet = new HashSet();
            observerMap.put(observable, observerSet);
        }
        observerSet.add(host);
        return observerMap;
    }

    /**
     * With mapsAvailable set, only MapActivity is special-cased; otherwise only AMapActivity is.
     * Other instances of this class use toPrev, and any other activity is finished.
     */
    public static void goBack(android.app.Activity activity) {
        if (JYApplication.mapsAvailable) {
            if (activity instanceof MapActivity) {
                ((MapActivity)activity).toPrev();
                return;
            }
        } else if (activity instanceof AMapActivity) {
            ((AMapActivity)activity).toPrev();
            return;
        }
        // Also reached when mapsAvailable selected the other map class, so a map activity of the
        // unselected kind is handled by type below.
        if (activity instanceof Activity) {
            ((Activity)activity).toPrev();
        } else {
            activity.finish();
        }
    }

    /**
     * Same dispatch as goBack. Only this class and the map activities apply the repeat-navigation
     * guard; any other activity gets plain startActivity.
     */
    public static void navigateTo(android.app.Activity activity, Intent intent) {
        if (JYApplication.mapsAvailable) {
            if (activity instanceof MapActivity) {
                ((MapActivity)activity).toNext(intent);
                return;
            }
        } else if (activity instanceof AMapActivity) {
            ((AMapActivity)activity).toNext(intent);
            return;
        }
        if (activity instanceof Activity) {
            ((Activity)activity).toNext(intent);
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * Same dispatch for result-returning starts. Results arrive in the calling activity's
     * onActivityResult.
     */
    public static void navigateForResult(android.app.Activity activity, Intent intent, int requestCode) {
        if (JYApplication.mapsAvailable) {
            if (activity instanceof MapActivity) {
                ((MapActivity)activity).startActivityOnce(intent, requestCode);
                return;
            }
        } else if (activity instanceof AMapActivity) {
            ((AMapActivity)activity).startActivityOnce(intent, requestCode);
            return;
        }
        if (activity instanceof Activity) {
            ((Activity)activity).navigateForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * The caller is finished right after dispatch, so it leaves the back stack even when the
     * guarded toNext ignores the intent.
     */
    public static void replaceWith(android.app.Activity activity, Class<?> cls) {
        Intent intent = new Intent(activity.getApplicationContext(), cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        navigateTo(activity, intent);
        activity.finish();
    }

    /**
     * The id travels as the "user_id" extra. The transition override is applied to the calling
     * activity after the start is requested.
     */
    public static void openFriendList(android.app.Activity activity, long userId) {
        Intent intent = new Intent(activity.getApplicationContext(), FriendListActivity.class);
        intent.putExtra("user_id", userId);
        navigateTo(activity, intent);
        activity.overridePendingTransition(R.anim.page_in, R.anim.no_move_page);
    }

    /**
     * Both openCamera overloads delegate with isJoy true, and crop defaults to false.
     */
    public static void openCamera(android.app.Activity activity, String dest) {
        openCameraWithOptions(activity, true, false);
    }

    public static void openCamera(android.app.Activity activity, String dest, boolean crop) {
        openCameraWithOptions(activity, true, crop);
    }

    /**
     * isJoy is sent as "for_result". Request code 1 is the case that onActivityResult turns into
     * setPhoto or setVideo.
     */
    public static void openCameraWithOptions(android.app.Activity activity, boolean isJoy, boolean cropImage) {
        Intent intent = new Intent(activity.getApplicationContext(), CameraActivity.class);
        intent.putExtra("for_result", isJoy);
        intent.putExtra("crop_image", cropImage);
        navigateForResult(activity, intent, 1);
    }

    /**
     * Set in onCreate, onRestart and onResume, and cleared in onStop only while it still points at
     * the stopping activity. For example, when A opens B, B.onCreate sets B, then A.onStop sees B
     * and leaves it set.
     */
    static android.app.Activity currentActivity = null;

    public static android.app.Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Unlike replaceWith, the calling activity is not finished here.
     */
    public static void navigateClearTask(android.app.Activity activity, Class<?> cls) {
        Intent intent = new Intent(activity.getApplicationContext(), cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        navigateTo(activity, intent);
    }

    public static void openListMenu(android.app.Activity activity) {
        navigateTo(activity, new Intent(activity.getApplicationContext(), ListMenuActivity.class));
        activity.overridePendingTransition(R.anim.page_in, R.anim.no_move_page);
    }

    /**
     * Makes a new cleaner if onDestroy already nulled the field.
     */
    public BitmapCleanObservable getBitmapCleaner() {
        if (this.bitmapCleaner == null) {
            this.bitmapCleaner = new BitmapCleanObservable();
        }
        return this.bitmapCleaner;
    }

    /**
     * Called on every onResume, so a pending update dialog reappears each time the screen resumes
     * until versionInfo is cleared.
     */
    public void checkUpdate() {
        checkForUpdate(this);
    }

    @Override
    public Activity attachActivity() {
        return this;
    }

    /**
     * Null here, as this is not a map activity.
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
     * Only updates the bookkeeping map; observable.removeObserver is not called. Empty sets are
     * dropped, so the map never keeps an observable with no hosts.
     */
    public static void removeObserverFrom(Map observerMap, UpdatableObservable observable, ActivityHost host) {
        if (observable == null || host == null) return;
        if (observerMap == null) {
            return;
        }
        Set observerSet = (Set)observerMap.get(observable);
        if (observerSet != null) {
            observerSet.remove(host);
            if (observerSet.isEmpty()) {
                observerMap.remove(observable);
            }
        }
    }
    
    public static boolean navigateClearTaskCurrent(Class<?> cls) {
        android.app.Activity activity = Activity.getCurrentActivity();
        if (activity != null) {
            navigateClearTask(activity, cls);
            return true;
        }
        return false;
    }
    /**
     * Bookkeeping only; registration on the observable itself must be done by the caller.
     */
    public void removeObserver2(final UpdatableObservable observable, final ActivityHost host) {
        removeObserverFrom(this.observerMap, observable, host);
    }

    // observables this activity registered with, detached again in onDestroy
    private Map observerMap = null;

    /**
     * Records the pair so that onDestroy can call observable.removeObserver for it.
     */
    public void addObserver2(final UpdatableObservable observable, final ActivityHost host) {
        observerMap = putObserver(this.observerMap, observable, host);
    }

    /**
     * Sets currentActivity at once, so static helpers reach a new screen before it resumes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getBitmapCleaner().setActivity(this);
        IxmeFenLog.i(LOG_TAG, getClass().getName() + "[onCreate]");
        currentActivity = this;
    }
    
    public void showListMenu() {
        openListMenu(this);
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        IxmeFenLog.i(LOG_TAG, getClass().getName() + "[onRestoreInstanceState]");
    }

    /**
     * Navigation is re-enabled before the pending action runs, so that action may navigate. The
     * update check comes last.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        IxmeFenLog.i(LOG_TAG, getClass().getName() + "[onResume]");
        currentActivity = this;
        navigationEnabled = true;
        if (pendingResumeAction != null) {
            pendingResumeAction.run();
            pendingResumeAction = null;
        }
        checkUpdate();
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
    
    /**
     * The first call disables navigation until the next onResume, so a second call before then,
     * for example from a double tap, is dropped.
     */
    public void navigateForResult(Intent intent, int requestCode) {
        if (navigationEnabled) {
            navigationEnabled = false;
            startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        IxmeFenLog.i(LOG_TAG, getClass().getName() + "[onPause]");
    }

    @Override
    protected void onStop() {
        super.onStop();
        IxmeFenLog.i(LOG_TAG, getClass().getName() + "[onStop]");
        // The identity check keeps a newer activity that became current before this one stopped.
        if (currentActivity == this) {
            currentActivity = null;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        IxmeFenLog.i(LOG_TAG, getClass().getName() + "[onRestart]");
        currentActivity = this;
    }

    /**
     * Detaches every recorded observable–host pair from its observable.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (this.bitmapCleaner != null) {
            this.bitmapCleaner.removeAllObservers();
            this.bitmapCleaner = null;
        }

        IxmeFenLog.i(LOG_TAG, getClass().getName() + "[onDestroy]");

        if (observerMap != null) {
            // The field is nulled before the loop, so a removeObserver2 call made during
            // observable.removeObserver finds null and returns instead of changing the sets being
            // iterated.
            Map map = this.observerMap;
            observerMap = null;

            Set<Map.Entry<UpdatableObservable, Set<ActivityHost>>> entrySet = map.entrySet();
            for (Map.Entry<UpdatableObservable, Set<ActivityHost>> entry : entrySet) {
                UpdatableObservable observable = entry.getKey();
                Set<ActivityHost> set = entry.getValue();
                for (ActivityHost activityHost : set) {
                    observable.removeObserver(activityHost);
                }
            }
            map.clear();
        }
    }

    /**
     * Relaunches a screen named in the extras. If the TO_NEXT value is not a Class, the cast
     * fails.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Bundle params = intent.getExtras();
        IxmeFenLog.d("gcm", "new Intent");
        if (params != null) {
            IxmeFenLog.d("gcm", "params != null");
            Class<?> toNextClass = (Class<?>) params.getSerializable(TO_NEXT);
            if (toNextClass != null) {
                IxmeFenLog.d("gcm", "toNextClass != null");

                Intent intentToNext = new Intent(this.getApplicationContext(), toNextClass);

                Bundle toNextParam = params.getBundle(TO_NEXT_PARAM);
                if (toNextParam != null) {
                    // Replaces all extras of the new intent with the given Bundle.
                    intentToNext.replaceExtras(toNextParam);
                }

                // Added after the replacement, so the push flag survives it and defaults to false
                // when absent.
                intentToNext.putExtra(IS_FROM_PUSH_PARAM, params.getBoolean(IS_FROM_PUSH_PARAM, false));

                // Posted to the shared handler, so the next screen is handled after onNewIntent
                // returns.
                AppComponents.getInstance().getHandler().post(new ActivityToNextTask(this, intentToNext));
            }
        }
    }


    /**
     * Same guard as navigateForResult: at most one start between two resumes.
     */
    public void toNext(Intent intent) {
        if (navigationEnabled) {
            navigationEnabled = false;
            startActivity(intent);
        }
    }

    /**
     * Used by goBack, by a failed sign-in and by the back key.
     */
    public void toPrev() {
        finish();
    }

    /**
     * Shared by all screens. Only the optional dialog's "later" button and cancel clear it, which
     * stops the dialog from returning on later resumes. A download or a forced dialog leaves it
     * set.
     */
    static public JYVersionInfo versionInfo = null;

    /**
     * Shows a dialog when the installed versionCode is below version_code, with the description
     * lines joined by newlines.
     */
    static public void checkForUpdate(android.app.Activity activity) {
        if (versionInfo != null) {
            try {
                PackageInfo pi = activity.getPackageManager().getPackageInfo(activity.getPackageName(),
                        0);
                if (pi.versionCode < versionInfo.version_code) {
                    StringBuffer sb = new StringBuffer();
                    if (versionInfo.description != null) {
                        for (String s : versionInfo.description) {
                            if (sb.length() > 0) {
                                sb.append("\n");
                            }
                            sb.append(s);
                        }

                    }

                    boolean force_update = false;

                    if (versionInfo.force_update != null) {
                        for (JYVersionInfo.ForceUpdate fu : versionInfo.force_update) {
                            // Ranges include start and exclude end. For example, with installed 12
                            // and range 10–15 the update is forced, but with range 10–12 it is
                            // not.
                            if (pi.versionCode >= fu.start && pi.versionCode < fu.end) {
                                force_update = true;
                                break;
                            }
                        }
                    }

                    // A forced dialog cannot be cancelled and offers only the download button.
                    if (force_update) {
                        new AlertDialog.Builder(activity)
                                .setTitle(R.string.update_dialog_title)
                                .setMessage(sb.toString())
                                .setCancelable(false)
                                .setPositiveButton(R.string.update_dialog_download,
                                        new DownloadApkListener(activity)).show();
                    } else {
                        new AlertDialog.Builder(activity)
                                .setTitle(R.string.update_dialog_title)
                                .setMessage(sb.toString())
                                .setCancelable(true)
                                .setPositiveButton(R.string.update_dialog_download,
                                        new DownloadApkListener(activity))
                                .setNeutralButton(R.string.update_dialog_later, new DialogNeutralListener())
                                .setOnCancelListener(
                                        new CancelListener())
                                .show();
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // Only thrown if the app's own package is not found. The dialog is then skipped.
                e.printStackTrace();
            }
        }
    }
    /**
     * Cancelling the optional dialog clears versionInfo, so it is not shown again.
     */
    static private class CancelListener implements DialogInterface.OnCancelListener {
        @Override
        public void onCancel(DialogInterface dialog) {
            versionInfo = null;
        }
    }
    /**
     * "Later" clears versionInfo in the same way.
     */
    static private class DialogNeutralListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            versionInfo = null;
        }
    }

    /**
     * Holds the activity the dialog was shown on, so the progress dialog attaches to it.
     */
    static private class DownloadApkListener implements android.content.DialogInterface.OnClickListener {
        private android.app.Activity activity;
        public DownloadApkListener(android.app.Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            downloadApk(activity);
        }
    }

    /**
     * Does nothing once versionInfo is cleared. The non-cancellable progress dialog runs from 0 to
     * 100, and the worker gets the url, the md5 and a feedback object that holds the activity and
     * the dialog.
     */
    static void downloadApk(android.app.Activity activity) {
        if (versionInfo != null) {
            ProgressDialog progress = new ProgressDialog(activity);
            progress.setMessage(activity.getString(R.string.update_downloading));
            progress.setMax(100);
            progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progress.setCancelable(false);
            progress.show();

            new JYGetAPKWorker(versionInfo.url, versionInfo.md5, new ApkDownloadFeedback(activity, progress)).start();
        }
    }
    
    /**
     * The callback is stored first. With an active user it is posted at once; otherwise onNotify
     * posts it after a UserSession reports success.
     */
    public void ensureSignedIn(Runnable onSignedIn) {
        this.onSignedIn = onSignedIn;
        UserSession currentUser = AppComponents.getInstance().getUserCache().getActiveUser();
        if (currentUser == null) {
            IxmeFenLog.i("auth", "activeUser = null");
            // The state is set to SIGN_IN before any stored credentials are checked, even when
            // none exist.
            AppComponents.getInstance().getStateHolder().setState(UserState.SIGN_IN);
            // << sign in
            long userId = AppPreferences.getUserId(this.getApplicationContext());
            IxmeFenLog.i("auth", "userID = " + userId);
            // Zero means no stored user; the callback then stays pending.
            if (0 != userId) {
                String loginTokenString = AppPreferences.getLoginToken(this.getApplicationContext(), userId);
                String loginTokenSecretString = AppPreferences.getLoginTokenSecret(
                        this.getApplicationContext(), userId);
                IxmeFenLog.i("auth", "loginTokenString empty = " + TextUtils.isEmpty(loginTokenString));
                IxmeFenLog.i("auth", "loginTokenSecretString empty = " + TextUtils.isEmpty(loginTokenSecretString));

                // Both stored strings must be non-empty. They are hex text and are decoded to
                // bytes below.
                if (!TextUtils.isEmpty(loginTokenString) && !TextUtils.isEmpty(loginTokenSecretString)) {
                    byte[] base64Token = StringHelper.hexStringToBytes(loginTokenString);
                    byte[] base64TokenSecret = StringHelper.hexStringToBytes(loginTokenSecretString);

                    TradeSubmitter tradeSubmitter = new TradeSubmitter(userId, base64Token, base64TokenSecret);
                    TradeConfirmGate signInService = new TradeConfirmGate();
                    User user = AppComponents.getInstance().getUserCache().getUser(userId);
                    // Falls back to a bare User carrying only the id when the cache has none.
                    if (user == null) {
                        user = new User(userId);
                    }

                    signInTask = new UserSession(user, tradeSubmitter, signInService);
                    // Registers this activity, so the session's result reaches onNotify.
                    signInTask.addObserver(this);
                    signInTask.setMode(HomeTarget.ToNone);

                    IxmeFenLog.i("auth", "activeUser_.signIn()");
                }
            }
            // >> sign in end
        } else {
            IxmeFenLog.i("auth", "activeUser != null");
            if (this.onSignedIn != null) {
                // Posting defers the callback until after ensureSignedIn returns, on the looper of
                // the calling thread.
                Handler handler = new Handler();
                handler.post(this.onSignedIn);
            }
        }
    }

    @Override
    public boolean onNotify(UpdatableObservable observable, Object data) {
        // Any UserSession notification must carry an AbstractAuthTask as data, because the cast
        // below requires it.
        if (observable instanceof UserSession) {
            signInTask = null;

            AbstractAuthTask task = (AbstractAuthTask)data;
            if (task.getResultState() == ResultState.SUCCESS) {
                IxmeFenLog.i("auth", "activeUser sign in success");

                StateHolder stateHolder = AppComponents.getInstance().getStateHolder();
                // The state is resolved only when it is not already NORMAL, for example SIGN_IN
                // set by ensureSignedIn.
                if (stateHolder.getState() != UserState.NORMAL) {
                    stateHolder.resolveState(this.getApplicationContext());
                }

                if (onSignedIn != null) {
                    Handler handler = new Handler();
                    handler.post(onSignedIn);
                }
            } else {
                IxmeFenLog.i("auth", "activeUser sign in fail, toPrev");
                // On failure the screen finishes and the stored callback never runs.
                toPrev();
            }
        }

        IxmeFenLog.i("auth", "Activity onNotify");

        // Always returns false.
        return false;
    }

    /**
     * Finishes this screen, as replaceWith does.
     */
    public void openHome(MenuItem item) {
        replaceWith(HomeActivity.class);
    }

    public void replaceWith(Class<?> cls) {
        replaceWith(this, cls);
    }

    /**
     * Menu actions that use toNext are dropped while navigation is blocked.
     */
    public void openUserActivities(MenuItem item) {
        toNext(new Intent(getApplicationContext(), UserActivitiesActivity.class));
    }

    public void openFriendList(long userId) {
        openFriendList(this, userId);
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

    public void openPostMoment(MenuItem item) {
        // Picks the post screen with the same mapsAvailable switch as the navigation dispatch.
        Class<?> cls = JYApplication.mapsAvailable ? PostMomentActivity.class : AGaoDePostMoment.class;
        toNext(new Intent(getApplicationContext(), cls));
        overridePendingTransition(R.anim.temp_page_in, R.anim.no_move_page);
    }

    public void navigateClearTaskTo(Class<?> cls) {
        navigateClearTask(this, cls);
    }

    /**
     * Returns to an earlier screen of this task, closing the screens above it; a screen not in the
     * task is started anew.
     */
    public void navigateTo(Class<?> cls) {
        // Goes through the toNext guard, so it is dropped while navigation is blocked.
        Intent intent = new Intent(getApplicationContext(), cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        toNext(intent);
    }

    public void openSettings(MenuItem item) {
        toNext(new Intent(getApplicationContext(), SettingsActivity.class));
    }

    /**
     * The cancel button passes a null listener, so it only dismisses the dialog.
     */
    public void showAlert(MenuItem item) {
        new AlertDialog.Builder(this)
                .setMessage(R.string.sign_out_confirm)
                .setPositiveButton(R.string.sign_out, new SignOutDialogListener(this))
                .setNeutralButton(R.string.dialog_cancel, null).show();
    }

    /**
     * Does nothing when no user is active.
     */
    public void openProfile(MenuItem item) {
        UserSession activeUser = AppComponents.getInstance().getUserCache().getActiveUser();
        if (activeUser != null) {
            Intent intent = new Intent(getApplicationContext(), JiaoyinActivity.class);
            intent.putExtra(JiaoyinActivity.USER_ID_KEY, activeUser.getUser().getUserId());
            toNext(intent);
        }
    }

    /**
     * GUIDE is set before the task is cleared, so the next screen can read the state.
     */
    public void navigateWithGuide(Class<?> cls) {
        AppComponents.getInstance().getStateHolder().setState(UserState.GUIDE);
        navigateClearTask(this, cls);
    }

    /**
     * Request 1 comes from openCameraWithOptions. Only RESULT_OK is handled, and data is then
     * expected to be non-null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1: {
                if (RESULT_OK == resultCode) {
                    String picPath = data.getStringExtra("picPath");
                    // A picture path wins over a video path. When neither is given, both are reset
                    // to null.
                    if (!TextUtils.isEmpty(picPath)) {
                        setPhoto(picPath);
                    } else {
                        String videoPath = data.getStringExtra("video_path");
                        if (!TextUtils.isEmpty(videoPath)) {
                            setVideo(videoPath);
                        } else {
                            setPhoto(null);
                            setVideo(null);
                        }
                    }
                }

                break;
            }
            default: {
                super.onActivityResult(requestCode, resultCode, data);
                break;
            }
        }
    }

    /**
     * Empty here. It receives the camera picture path, or null, from onActivityResult.
     */
    public void setPhoto(String path) {

    }

    /**
     * Empty here. It receives the camera video path, or null, from onActivityResult.
     */
    public void setVideo(String path) {

    }

    @Override
    public void onBackPressed() {
        // While a video holder view is attached, back removes that view and consumes the press, so
        // a second press leaves the screen.
        final View joyPlayer = findViewById(R.id.rl_video_holder);
        if (joyPlayer != null) {
            try {
                ViewGroup parent = (ViewGroup) joyPlayer.getParent();
                if (parent != null) {
                    parent.removeView(joyPlayer);
                    return;
                }
            } catch (ClassCastException e) {
                // A parent that is not a ViewGroup is logged, and the press falls through to
                // toPrev.
                e.printStackTrace();
            }
        }

        toPrev();
    }
}

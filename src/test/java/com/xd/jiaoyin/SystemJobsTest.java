package com.xd.jiaoyin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Process;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.app2.AppPreferences;
import com.ixmefen.moment.AreaUpdate;
import com.ixmefen.protocol.ResultState;
import com.ixmefen.state.UserState;
import com.ixmefen.state.TradeSubmitter;
import com.ixmefen.utility.CrashReporter;
import com.ixmefen.utility.JYVersionInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

/** The jobs the system starts: tutorials, the welcome feed, password reset, pushes, links, updates, location, crashes. */
public class SystemJobsTest extends AppTestCase {

    @Test
    public void tutorialsRouteOnFromTheirLastPageAndOnlyOnce() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        ViewPager pager = next(TutorialsActivity.class).findViewById(R.id.tutorials_index_pager);
        int last = pager.getAdapter().getCount() - 1;
        for (int page = 0; page < last; page++) {
            swipeLeft(pager);
            assertNull(Shadows.shadowOf(app()).peekNextStartedActivity());
        }
        assertEquals(last, pager.getCurrentItem());
        swipeLeft(pager);
        next(Welcome2Activity.class);
        restartProcess();
        Robolectric.buildActivity(SplashActivity.class).setup();
        next(Welcome2Activity.class);
    }

    @Test
    public void welcomeScreenListsTheWelcomeUsersMoments() {
        String text = "Demo moment " + System.nanoTime();
        server.postText(AppComponents.getInstance().getServerConfig().getWelcomeUserId(), text);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        View list = welcome.findViewById(R.id.default_user_list_container);
        idleUntil("the demo moment", () -> shows(list, text));
    }

    @Test
    public void forgottenPasswordIsResetByMobile() {
        String mobile = newMobile();
        resetPassword(0, mobile, mobileAccount(mobile));
    }

    @Test
    public void forgottenPasswordIsResetByEmail() {
        String email = "frank" + System.nanoTime() + "@example.org";
        resetPassword(1, email, email);
    }

    /** Welcome2's "forgot" choice, the account, the code the server sent, the new password; then Home. */
    private static void resetPassword(int choice, String typed, String account) {
        createAccount(account, "oldpass1");
        launch();
        click(next(Welcome2Activity.class), R.id.select_user_button2);
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
        if (choice == 0) {
            InputMobileActivity input = next(InputMobileActivity.class);
            type(input, R.id.edit_text, typed);
            click(input, R.id.btn_submit);
        } else {
            ResetPasswordByEmailActivity input = next(ResetPasswordByEmailActivity.class);
            type(input, R.id.et_sign_up_account_input, typed);
            click(input, R.id.next);
        }
        ResetPasswordVerifivationCodeActivity verify = next(ResetPasswordVerifivationCodeActivity.class);
        type(verify, R.id.verification_code_edt_input, String.valueOf(server.lastCode(account)));
        click(verify, R.id.verification_code_btn_send);
        ResetPasswordActivity reset = next(ResetPasswordActivity.class);
        type(reset, R.id.password_input, "newpass1");
        type(reset, R.id.password_confirm_input, "newpass1");
        click(reset, R.id.password_ok_btn);
        next(Welcome2Activity.class);
        next(HomeActivity.class);
        assertEquals(ResultState.SUCCESS, signInResult(account, "newpass1"));
        assertEquals(ResultState.PROTOCOL_ERROR, signInResult(account, "oldpass1"));
    }

    @Test
    public void pushRegistersAndItsNotificationOpensTheUser() throws Exception {
        long me = signInToHome("gina" + System.nanoTime() + "@example.org", "secret7");
        long requester = AppComponents.getInstance().getServerConfig().getWelcomeUserId();
        gcm(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-" + me));
        idleUntil("the registration id on the server", () -> ("reg-" + me).equals(server.pushToken(me)));

        toBackground(com.ixmefen.app.Activity.getCurrentActivity());
        gcm(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("payload", payload("FriendRequest", "Hank",
                "jiaoyin://user/" + requester)));
        NotificationManager notifications = app().getSystemService(NotificationManager.class);
        idleUntil("the notification", () -> Shadows.shadowOf(notifications).size() == 1);
        Notification shown = Shadows.shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(app().getString(R.string.FriendRequest, "Hank"), Shadows.shadowOf(shown).getContentText().toString());
        shown.contentIntent.send();
        next(UriSchemeActivity.class);
        assertEquals(requester, next(JiaoyinActivity.class).getTargetUserId());
    }

    @Test
    public void deepLinksOpenTheProfileAfterSignInAndTheMoment() {
        String email = "hank" + System.nanoTime() + "@example.org";
        createAccount(email, "secret8");
        AppPreferences.setTutorialVersion(app(), 1);
        long welcomeUser = AppComponents.getInstance().getServerConfig().getWelcomeUserId();
        String text = "Linked moment " + System.nanoTime();
        long moment = server.postText(welcomeUser, text);

        link("jiaoyin://user/" + welcomeUser);
        next(SplashActivity.class);
        Welcome2Activity welcome = next(Welcome2Activity.class);
        type(welcome, R.id.signin_name, email);
        type(welcome, R.id.signin_pswd, "secret8");
        click(welcome, R.id.signin_button);
        assertEquals(welcomeUser, next(JiaoyinActivity.class).getTargetUserId());

        link("jiaoyin://moment/" + moment + "/" + welcomeUser);
        MomentDetailsActivity details = next(MomentDetailsActivity.class);
        assertEquals(moment, details.getMomentID());
        idleUntil("the moment's text", () -> shows(details.getWindow().getDecorView(), text));
    }

    @Test
    public void newVersionIsOfferedDownloadedCheckedAndInstalled() throws Exception {
        byte[] apk = ("release " + System.nanoTime()).getBytes("UTF-8");
        server.publishVersion(2, "2.0", "Faster feed", apk, null);
        try {
            restartProcess();
            idleUntil("the version check", () -> com.ixmefen.app.Activity.versionInfo != null
                    && com.ixmefen.app.Activity.versionInfo.version_code == 2);
            Robolectric.buildActivity(SplashActivity.class).setup();
            AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Faster feed", Shadows.shadowOf(offer).getMessage().toString());
            offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Intent install = nextStarted(Intent.ACTION_VIEW);
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        } finally {
            server.publishVersion(0, "", "", new byte[0], null);
            com.ixmefen.app.Activity.versionInfo = null;
        }
    }

    @Test
    public void locationFixShowsCityAndAreaOnHomeAndBringsTheWeather() throws Exception {
        ShadowLocationManager device = Shadows.shadowOf(app().getSystemService(LocationManager.class));
        device.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        device.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        server.setWeather("Beijing", "Sunny", 24, 58, "N at 5 mph");
        signInToHome("ivy" + System.nanoTime() + "@example.org", "secret9");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9042);
        fix.setLongitude(116.4074);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        device.simulateLocation(fix);
        idleUntil("the city and area", () -> AppComponents.getInstance().getLocationCache().getCityArea() != null);
        assertEquals("Beijing", AppComponents.getInstance().getLocationCache().getCity().getCityName());
        assertEquals("Dongcheng", AppComponents.getInstance().getLocationCache().getCityArea().getAreaName());
        idleUntil("the weather", () -> AppComponents.getInstance().getWeatherTask().getWeather() != null);
        String told = "Sunny" + getString(R.string.cn_weather_divider) + "58%" + getString(R.string.cn_humidity_suffix);
        assertEquals(told, AppComponents.getInstance().getWeatherTask().getWeather().getDescription());
        idleUntil("the area update on the server", () -> AppComponents.getInstance().getUserCache().getActiveUser()
                .getHomeMoments().getMoments().stream().anyMatch(m -> m instanceof AreaUpdate && !((AreaUpdate) m).isUpdating()));
        restartProcess();
        launch();
        next(Welcome2Activity.class);
        HomeActivity home = next(HomeActivity.class);
        String header = getString(R.string.recently_checked_in_at) + "Beijing" + getString(R.string.dun) + "Dongcheng";
        idleUntil("the city and area on Home", () -> home.findViewById(R.id.area) != null
                && header.equals(((TextView) home.findViewById(R.id.area)).getText().toString()));
        // a fix 1 km on brings the weather again; the sleep dialog's second item posts a sleep status update with it
        fix.setLatitude(39.9132);
        fix.setTime(System.currentTimeMillis());
        device.simulateLocation(fix);
        idleUntil("the weather", () -> AppComponents.getInstance().getWeatherTask().getWeather() != null);
        View sleepButton = home.findViewById(R.id.home_content_bottom_left_button);
        idleUntil("Home's buttons", sleepButton::hasOnClickListeners);
        assertTrue(sleepButton.performClick());
        idleUntil("the sleep dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        click(home, R.id.refresh);
        idleUntil("the weather on Home", () -> shows(home.getWindow().getDecorView(),
                String.format(getString(R.string.text_format_weather), told)));
        assertFalse(shows(home.getWindow().getDecorView(), "Humidity"));
    }

    @Test
    public void uncaughtExceptionIsLoggedReleasesTheCameraAndEndsTheProcess() {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof CrashReporter);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Camera camera = Camera.open();
        AppComponents.getInstance().setCamera(camera);
        String message = "crash " + System.nanoTime();
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException(message));
        assertTrue(ShadowLog.getLogsForTag("Crash").stream().anyMatch(l -> l.msg.contains(message)));
        assertTrue(Shadows.shadowOf(camera).isReleased());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    // --- the rules these jobs rest on

    @Test
    public void userStateFollowsTheStoredAccountThenTheGuideFlag() {
        Context c = app();
        assertEquals(UserState.WELCOME, UserState.UNKNOWN.resolveState(c));
        AppPreferences.setLastSignInEmail(c, "ann@example.org");
        assertEquals(UserState.SIGN_IN_EMAIL, UserState.WELCOME.resolveState(c));
        AppPreferences.setLastSignInMobile(c, "13100000000");
        assertEquals(UserState.SIGN_IN_MOBILE, UserState.SIGN_IN_EMAIL.resolveState(c));
        AppPreferences.setSignUpStep(c, 2);
        assertEquals(UserState.SIGN_UP, UserState.SIGN_IN_MOBILE.resolveState(c));
        AppPreferences.setUserId(c, 7);
        AppPreferences.setLoginToken(c, 7, "0a0b");
        assertEquals(UserState.SIGN_UP, UserState.UNKNOWN.resolveState(c));
        AppPreferences.setLoginTokenSecret(c, 7, "0c0d");
        assertEquals(UserState.SIGN_IN, UserState.UNKNOWN.resolveState(c));
        assertNull(UserState.SIGN_IN.resolveState(c));

        long me = signInToHome("jill" + System.nanoTime() + "@example.org", "secret10");
        AppPreferences.setBeginnersGuideStep(c, me, 2);
        assertEquals(UserState.GUIDE, UserState.SIGN_IN.resolveState(c));
        assertNull(UserState.GUIDE.resolveState(c));
        AppPreferences.setBeginnersGuideStep(c, me, 0);
        assertEquals(UserState.NORMAL, UserState.GUIDE.resolveState(c));
        assertNull(UserState.NORMAL.resolveState(c));
    }

    @Test
    public void linksRouteByHostAndSchemeAndLeaveTheTargetInFront() {
        signInToHome("kim" + System.nanoTime() + "@example.org", "secret11");
        long welcomeUser = AppComponents.getInstance().getServerConfig().getWelcomeUserId();
        link("JIAOYIN://User/" + welcomeUser);
        JiaoyinActivity profile = next(JiaoyinActivity.class);
        assertEquals(welcomeUser, profile.getTargetUserId());

        link("jiaoyin://user/" + welcomeUser);
        tapped("FriendRequest", "jiaoyin://user/" + welcomeUser);
        tapped("ContactJoin", "jiaoyin://user/" + welcomeUser);
        tapped(null, "jiaoyin://moment/1/" + welcomeUser);
        assertNull(Shadows.shadowOf(app()).peekNextStartedActivity());

        tapped("FriendRequest", "http://example.org/news");
        Intent view = Shadows.shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://example.org/news", view.getDataString());
    }

    @Test
    public void updateIsForcedOnlyInsideItsScopeAndABadDownloadIsNotInstalled() throws Exception {
        android.app.Activity screen = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        try {
            offer(screen, 1, null);
            assertNull(ShadowAlertDialog.getLatestAlertDialog());

            AlertDialog forced = offer(screen, 2, new int[] { 1, 2 });
            assertFalse(Shadows.shadowOf(forced).isCancelable());
            assertEquals(View.GONE, forced.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());

            AlertDialog optional = offer(screen, 2, new int[] { 0, 1 });
            assertTrue(Shadows.shadowOf(optional).isCancelable());
            optional.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            ShadowLooper.idleMainLooper();
            assertNull(com.ixmefen.app.Activity.versionInfo);

            server.publishVersion(2, "2.0", "", "release".getBytes("UTF-8"), null);
            AlertDialog bad = offer(screen, 2, null);
            com.ixmefen.app.Activity.versionInfo.url = "http://127.0.0.1:" + server.httpPort() + "/apk";
            com.ixmefen.app.Activity.versionInfo.md5 = "00000000000000000000000000000000";
            bad.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idleUntil("the download error", () -> ShadowAlertDialog.getLatestAlertDialog() != bad);
            assertEquals(getString(R.string.misc_download_excep),
                    Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            assertNull(Shadows.shadowOf(app()).peekNextStartedActivity());
        } finally {
            server.publishVersion(0, "", "", new byte[0], null);
            com.ixmefen.app.Activity.versionInfo = null;
        }
    }

    @Test
    public void pushesShowOnlyInTheBackgroundAndWithAKnownKey() {
        long me = signInToHome("lee" + System.nanoTime() + "@example.org", "secret12");
        // the push service hands Home's start its client id, which the app sends as the push token
        idleUntil("the client id on the server",
                () -> server.pushToken(me) != null && server.pushToken(me).equals(AppPreferences.getPushToken(app())));
        NotificationManager notifications = app().getSystemService(NotificationManager.class);
        onTop(app().getPackageName());
        gexin(new Intent().putExtra("action", 10001).putExtra("payload", payload("Comment", "Max", "jiaoyin://user/1").getBytes()));
        onTop("com.android.launcher");
        gexin(new Intent().putExtra("action", 10001).putExtra("payload", payload("NoSuchKey", "Max", "jiaoyin://user/1").getBytes()));
        assertEquals(0, Shadows.shadowOf(notifications).size());
        gexin(new Intent().putExtra("action", 10001).putExtra("payload", payload("Comment", "Max", "jiaoyin://user/1").getBytes()));
        assertEquals(1, Shadows.shadowOf(notifications).size());
        // a push without a link shows too, and so does one while the platform lists no task of the app
        gexin(new Intent().putExtra("action", 10001).putExtra("payload", payload("Comment", "Max", null).getBytes()));
        assertEquals(2, Shadows.shadowOf(notifications).size());
        Shadows.shadowOf(app().getSystemService(ActivityManager.class)).setTasks(Collections.emptyList());
        gexin(new Intent().putExtra("action", 10001).putExtra("payload", payload("Comment", "Max", "jiaoyin://user/1").getBytes()));
        assertEquals(3, Shadows.shadowOf(notifications).size());
    }

    // --- helpers

    /** The release the check found, offered as a screen's resume offers it; returns the latest dialog. */
    private static AlertDialog offer(android.app.Activity screen, int versionCode, int[] forcedScope) {
        JYVersionInfo info = new JYVersionInfo();
        info.version_code = versionCode;
        info.description = new String[] { "Notes" };
        if (forcedScope != null) {
            info.force_update = new JYVersionInfo.ForceUpdate[] { new JYVersionInfo.ForceUpdate() };
            info.force_update[0].start = forcedScope[0];
            info.force_update[0].end = forcedScope[1];
        }
        com.ixmefen.app.Activity.versionInfo = info;
        com.ixmefen.app.Activity.checkForUpdate(screen);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** A notification's tap: UriSchemeActivity with the payload's extras. */
    private static void tapped(String locKey, String uri) {
        Intent intent = new Intent(app(), UriSchemeActivity.class).putExtra("uri", uri);
        if (locKey != null) {
            intent.putExtra("loc-key", locKey).putStringArrayListExtra("loc-args", new ArrayList<>(Collections.singletonList("Max")));
        }
        Robolectric.buildActivity(UriSchemeActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
    }

    private static void gexin(Intent intent) {
        new GexinSdkMsgReceiver().onReceive(app(), intent);
        ShadowLooper.idleMainLooper();
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (shows(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static ResultState signInResult(String account, String password) {
        Waiter w = new Waiter();
        TradeSubmitter submitter = new TradeSubmitter();
        submitter.addObserver(w);
        submitter.submitCredentials(account, password);
        idleUntil("the sign-in answer", () -> w.result != null);
        return w.result.getResultState();
    }

    private static void gcm(Intent intent) {
        Robolectric.buildIntentService(GCMIntentService.class, intent).create().handleIntent();
    }

    private static String payload(String locKey, String arg, String uri) {
        return "{\"aps\":{\"alert\":{\"loc-key\":\"" + locKey + "\",\"loc-args\":[\"" + arg
                + "\"]},\"sound\":\"default\",\"badge\":1}" + (uri == null ? "" : ",\"uri\":\"" + uri + "\"") + "}";
    }

    /** Another app comes to the front: the app's screen pauses and stops, and the launcher tops the task list. */
    private static void toBackground(android.app.Activity front) {
        new Instrumentation().callActivityOnPause(front);
        new Instrumentation().callActivityOnStop(front);
        onTop("com.android.launcher");
    }

    private static void onTop(String packageName) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(packageName, packageName + ".Main");
        Shadows.shadowOf(app().getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
    }

    /** A link tapped in the browser. */
    private static void link(String uri) {
        Robolectric.buildActivity(BrowserUriSchemeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup();
    }

    /** The next activity intent the app started with this action, passing over the others. */
    private static Intent nextStarted(String action) {
        Intent[] found = new Intent[1];
        idleUntil("an intent " + action, () -> {
            for (Intent i; (i = Shadows.shadowOf(app()).getNextStartedActivity()) != null;) {
                if (action.equals(i.getAction())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }
}

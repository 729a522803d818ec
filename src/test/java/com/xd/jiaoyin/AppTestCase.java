package com.xd.jiaoyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import com.ixmefen.app.AMapActivity;
import com.ixmefen.app.MapActivity;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.app2.AppPreferences;
import com.ixmefen.moment.ActivityHost;
import com.ixmefen.moment.StringRequestManager;
import com.ixmefen.moment.UpdatableObservable;
import com.ixmefen.protocol.ProtocolCallback;
import com.ixmefen.protocol.ResultState;
import com.ixmefen.state.TradeSubmitter;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/**
 * The app as its host runs it: Robolectric creates JYApplication from the manifest for each test,
 * and the replacement server answers on the ports the app's settings name (one server for the
 * whole run, so each test makes its own accounts).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static StubServer server;

    /** The activities that next() started in this test, oldest first. */
    private static final List<ActivityController<?>> running = new ArrayList<>();

    /**
     * Started before the first test's application is created, since JYApplication fetches the
     * dynamic config as it starts. The ports are those of the app's settings (server_access_port,
     * server_query_port, server_bump_port and the HTTP URLs); the config host (config.example in
     * the run's hosts file) is served on port 80 where this machine lets the run bind it.
     */
    @BeforeClass
    public static void startServer() throws IOException {
        if (server == null) {
            server = new StubServer(9100, 9101, 9102, 9180, 80);
            server.start();
        }
    }

    /**
     * Robolectric keeps static fields from test to test; here each test is a process of its own:
     * the app ends (onTerminate) and its singletons go with it.
     */
    @After
    public void endProcess() throws ReflectiveOperationException {
        endApp();
    }

    private static void endApp() throws ReflectiveOperationException {
        try {
            app().onTerminate();
        } finally {
            running.clear();
            Field instance = AppComponents.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
            Field initialized = JYApplication.class.getDeclaredField("initialized");
            initialized.setAccessible(true);
            initialized.set(null, false);
        }
    }

    /** The app's process ends and starts again (the stored preferences stay), as after a reboot. */
    protected static void restartProcess() throws ReflectiveOperationException {
        endApp();
        app().onCreate();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper, as the app's background threads post to it, until the condition holds. */
    protected static void idleUntil(String what, BooleanSupplier condition) {
        long end = System.nanoTime() + 20_000_000_000L;
        while (true) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the app to start an activity (from any screen), checks it, and runs it as its host would. */
    protected static <T extends Activity> T next(Class<T> expected) {
        idleUntil("the start of " + expected.getSimpleName(), () -> Shadows.shadowOf(app()).peekNextStartedActivity() != null);
        Intent started = Shadows.shadowOf(app()).getNextStartedActivity();
        assertEquals(expected.getName(), started.getComponent().getClassName());
        // As Android's task does: the screen in front pauses, and CLEAR_TOP with SINGLE_TOP hands
        // the intent to a running instance of the class, which then resumes.
        ActivityController<?> front = running.isEmpty() ? null : running.get(running.size() - 1);
        if (front != null) {
            front.pause();
        }
        int reuse = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        if ((started.getFlags() & (reuse | Intent.FLAG_ACTIVITY_CLEAR_TASK)) == reuse) {
            for (ActivityController<?> c : running) {
                if (c.get().getClass() == expected && !c.get().isFinishing()) {
                    running.remove(c);
                    running.add(c);
                    c.newIntent(started).resume();
                    return expected.cast(c.get());
                }
            }
        }
        ActivityController<T> c = Robolectric.buildActivity(expected, started).setup();
        running.add(c);
        return c.get();
    }

    /** The screens that finished close, and the one below comes to the front again, as Android's task does. */
    protected static Activity back() {
        idleUntil("a screen to finish", () -> running.stream().anyMatch(c -> c.get().isFinishing()));
        for (ActivityController<?> c : new ArrayList<>(running)) {
            if (c.get().isFinishing()) {
                running.remove(c);
                c.close();
            }
        }
        ActivityController<?> top = running.get(running.size() - 1);
        top.resume();
        return top.get();
    }

    /** The screen in front is made again from its saved state, as Android does after a rotation. */
    protected static <T extends Activity> T rotate(T front) {
        ActivityController<?> c = running.get(running.size() - 1);
        assertEquals(front, c.get());
        c.recreate();
        @SuppressWarnings("unchecked")
        T again = (T) c.get();
        return again;
    }

    /** Launches the app at its launcher screen and, on a first start, swipes through the tutorials to their end. */
    protected static void launch() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        idleUntil("the splash hand-off", () -> Shadows.shadowOf(app()).peekNextStartedActivity() != null);
        if (TutorialsActivity.class.getName().equals(Shadows.shadowOf(app()).peekNextStartedActivity().getComponent().getClassName())) {
            ViewPager pager = next(TutorialsActivity.class).findViewById(R.id.tutorials_index_pager);
            for (int page = 0; page < pager.getAdapter().getCount(); page++) {
                swipeLeft(pager);
            }
        }
    }

    /** A fast finger swipe from right to left across the view. */
    protected static void swipeLeft(View v) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() * 0.9f, y = v.getHeight() / 2f, step = v.getWidth() * 0.2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x - step * i, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x - step * 4, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** A finger tap on the middle of the view itself: a view that takes no clicks lets it pass. */
    protected static void tap(View v) {
        tap(v, v.getWidth() / 2f, v.getHeight() / 2f);
    }

    /** A finger tap at a point of the view itself. */
    protected static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        assertTrue(a.findViewById(id).performClick());
    }

    /** Presses a button of the dialog the app showed last. */
    protected static void dialogButton(int which) {
        idleUntil("a dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
    }

    protected static String getString(int id) {
        return app().getString(id);
    }

    /** Signs in through Welcome2's form, as a user types it, from the start of the app. */
    protected static void signIn(String account, String password) {
        launch();
        Welcome2Activity welcome = next(Welcome2Activity.class);
        type(welcome, R.id.signin_name, account);
        type(welcome, R.id.signin_pswd, password);
        click(welcome, R.id.signin_button);
    }

    /** A mobile number no other test has used. */
    protected static String newMobile() {
        return String.valueOf(13000000000L + System.nanoTime() % 1000000000L);
    }

    /** The account the server keeps for a mobile number: the app's country code and the number. */
    protected static String mobileAccount(String mobile) {
        return getString(R.string.country_code_china) + mobile;
    }

    /** A new account, signed in from the start and on Home; returns the user id. */
    protected static long signInToHome(String account, String password) {
        createAccount(account, password);
        signIn(account, password);
        next(Welcome2Activity.class);
        next(HomeActivity.class);
        return AppPreferences.getUserId(app());
    }

    /**
     * Creates an account through the app's own sign-up classes (code, code check, registration),
     * as on another phone: the session they store is wiped, so the app starts signed out.
     */
    protected static long createAccount(String account, String password) {
        return createAccount(account, password, "Tester");
    }

    /** As createAccount(account, password), with the given nickname; returns the new user's id. */
    protected static long createAccount(String account, String password, String nickname) {
        Waiter code = new Waiter();
        StringRequestManager codes = new StringRequestManager();
        codes.addObserver(code);
        codes.requestSignUpCode(account);
        code.await("the sign-up code");
        Waiter check = new Waiter();
        StringRequestManager checks = new StringRequestManager();
        checks.addObserver(check);
        checks.checkSignUpCode(account, server.lastCode(account));
        check.await("the code check");
        Waiter registration = new Waiter();
        TradeSubmitter submitter = new TradeSubmitter();
        submitter.addObserver(registration);
        submitter.submitOrder(account, "", password, nickname, null);
        registration.await("the registration");
        ShadowLooper.idleMainLooper();
        AppPreferences.getPreferences(app()).edit().clear().commit();
        return submitter.getRequestId();
    }

    /** Observes one request of the app's classes until it ends, and checks it succeeded. */
    protected static final class Waiter implements ActivityHost {
        volatile ProtocolCallback result;

        public boolean onNotify(UpdatableObservable observable, Object object) {
            result = (ProtocolCallback) object;
            return false;
        }

        public void await(String what) {
            idleUntil(what, () -> result != null);
            assertEquals(what, ResultState.SUCCESS, result.getResultState());
        }

        public AMapActivity attachAMapActivity() { return null; }
        public MapActivity attachMapActivity() { return null; }
        public com.ixmefen.app.Activity attachActivity() { return null; }
    }
}

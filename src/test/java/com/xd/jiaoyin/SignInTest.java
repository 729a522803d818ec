package com.xd.jiaoyin;

import static org.junit.Assert.assertEquals;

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

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Password sign-in from the start, through Welcome2's form, against the replacement server. */
public class SignInTest extends AppTestCase {

    @Test
    public void signInByEmailLandsOnHome() {
        String email = "bob" + System.nanoTime() + "@example.org";
        createAccount(email, "secret2");
        signIn(email, "secret2");
        next(Welcome2Activity.class);
        next(HomeActivity.class);
    }

    @Test
    public void signInByMobileLandsOnHome() {
        String mobile = String.valueOf(13000000000L + System.nanoTime() % 1000000000L);
        createAccount(getString(R.string.country_code_china) + mobile, "secret3");
        signIn(mobile, "secret3");
        next(Welcome2Activity.class);
        next(HomeActivity.class);
    }

    @Test
    public void wrongPasswordShowsTheError() {
        String email = "carol" + System.nanoTime() + "@example.org";
        createAccount(email, "secret4");
        signIn(email, "wrong-password");
        idleUntil("the error", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // the message the app shows for result code 12
        assertEquals(getString(R.string.welcome_sign_up_mobile_conflict_message),
                Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(0, AppPreferences.getUserId(app()));
    }

    @Test
    public void freshStartSignsInAgainFromTheStoredSession() throws Exception {
        String email = "dave" + System.nanoTime() + "@example.org";
        createAccount(email, "secret5");
        signIn(email, "secret5");
        next(Welcome2Activity.class);
        next(HomeActivity.class);
        restartProcess();
        launch();
        next(Welcome2Activity.class);
        next(HomeActivity.class);
        assertEquals(AppPreferences.getUserId(app()),
                AppComponents.getInstance().getLocationTracker().getActiveUser().getUser().getUserId());
    }

    /** The app from its start to Welcome2's form, filled in and sent. */
    private static void signIn(String account, String password) {
        launch();
        Welcome2Activity welcome = next(Welcome2Activity.class);
        type(welcome, R.id.signin_name, account);
        type(welcome, R.id.signin_pswd, password);
        click(welcome, R.id.signin_button);
    }

    private static String getString(int id) {
        return app().getString(id);
    }

    /**
     * Creates an account through the app's own sign-up classes (code, code check, registration),
     * as on another phone: the session they store is wiped, so the app starts signed out.
     */
    private static void createAccount(String account, String password) {
        Waiter code = new Waiter();
        StringRequestManager codes = new StringRequestManager();
        codes.addObserver(code);
        codes.requestByName(account);
        code.await("the sign-up code");
        Waiter check = new Waiter();
        StringRequestManager checks = new StringRequestManager();
        checks.addObserver(check);
        checks.requestByStringPage(account, server.lastCode(account));
        check.await("the code check");
        Waiter registration = new Waiter();
        TradeSubmitter submitter = new TradeSubmitter();
        submitter.addObserver(registration);
        submitter.submitOrder(account, "", password, "Tester", null);
        registration.await("the registration");
        ShadowLooper.idleMainLooper();
        AppPreferences.getPreferences(app()).edit().clear().commit();
    }

    /** Observes one request of the app's classes until it ends. */
    private static final class Waiter implements ActivityHost {
        volatile ProtocolCallback result;

        public boolean onNotify(UpdatableObservable observable, Object object) {
            result = (ProtocolCallback) object;
            return false;
        }

        void await(String what) {
            idleUntil(what, () -> result != null);
            assertEquals(what, ResultState.SUCCESS, result.getResultState());
        }

        public AMapActivity attachAMapActivity() { return null; }
        public MapActivity attachMapActivity() { return null; }
        public com.ixmefen.app.Activity attachActivity() { return null; }
    }
}

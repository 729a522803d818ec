package com.xd.jiaoyin;

import static org.junit.Assert.assertEquals;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.app2.AppPreferences;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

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
    public void signInWithANonAsciiPasswordLandsOnHome() {
        String email = "hana" + System.nanoTime() + "@example.org";
        createAccount(email, "pässwört1");
        signIn(email, "pässwört1");
        next(Welcome2Activity.class);
        next(HomeActivity.class);
    }

    @Test
    public void signInByMobileLandsOnHome() {
        String mobile = newMobile();
        createAccount(mobileAccount(mobile), "secret3");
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
                AppComponents.getInstance().getUserCache().getActiveUser().getUser().getUserId());
    }

    /** The app from its start to Welcome2's form, filled in and sent. */
}

package com.xd.jiaoyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import android.content.DialogInterface;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.app2.AppPreferences;
import com.ixmefen.state.UserState;

import org.junit.Test;

/** Sign-up from the start, through the app's screens, against the replacement server. */
public class SignUpTest extends AppTestCase {

    @Test
    public void signUpByEmailLandsInTheGuide() {
        String email = "alice" + System.nanoTime() + "@example.org";
        signUp(email, email);
        assertEquals(UserState.GUIDE, AppComponents.getInstance().getStateHolder().getState());
        assertNotEquals(0, AppPreferences.getUserId(app()));
    }

    @Test
    public void signUpByMobileLandsInTheGuide() {
        String mobile = newMobile();
        signUp(mobile, mobileAccount(mobile));
        assertEquals(mobile, AppPreferences.getLastSignInMobile(app()));
    }

    @Test
    public void freshStartSignsInAgainFromTheStoredSession() throws Exception {
        String email = "erin" + System.nanoTime() + "@example.org";
        signUp(email, email);
        long userId = AppPreferences.getUserId(app());
        restartProcess();
        launch();
        next(Welcome2Activity.class);
        next(GuideAddFriendsActivity.class);
        assertEquals(userId, AppComponents.getInstance().getUserCache().getActiveUser().getUser().getUserId());
    }

    @Test
    public void signUpByMobileResumedAtTheNextStartLandsInTheGuide() throws Exception {
        String mobile = newMobile();
        resumeSignUp(mobile, mobileAccount(mobile));
        assertEquals(UserState.GUIDE, AppComponents.getInstance().getStateHolder().getState());
        assertEquals(mobile, AppPreferences.getLastSignInMobile(app()));
    }

    @Test
    public void signUpByEmailResumedAtTheNextStartLandsInTheGuide() throws Exception {
        String email = "frank" + System.nanoTime() + "@example.org";
        resumeSignUp(email, email);
        assertEquals(UserState.GUIDE, AppComponents.getInstance().getStateHolder().getState());
        assertEquals(email, AppPreferences.getLastSignInEmail(app()));
    }

    @Test
    public void backFromAResumedSignUpShowsTheSignInForm() throws Exception {
        String email = "gina" + System.nanoTime() + "@example.org";
        startSignUp(email);
        restartProcess();
        launch();
        next(Welcome2Activity.class);
        click(next(SignUpInfoActivity.class), R.id.back_button);
        Activity welcome = back();
        assertTrue(welcome instanceof Welcome2Activity);
        assertTrue(welcome.findViewById(R.id.signin_button).isShown());
    }

    /** A sign-up left at the code the server sent; the next start passes its nickname and account screens on to the code and the guide. */
    private static void resumeSignUp(String typed, String account) throws Exception {
        startSignUp(typed);
        restartProcess();
        launch();
        next(Welcome2Activity.class);
        next(SignUpInfoActivity.class);
        next(SignUpAccountInputActivity.class);
        finishSignUp(next(VerificationCodeActivity.class), account);
    }

    /** Welcome2 → nickname → mobile or email → the code the server sent → password → the add-friends guide. */
    private static void signUp(String typed, String account) {
        finishSignUp(startSignUp(typed), account);
    }

    private static VerificationCodeActivity startSignUp(String typed) {
        launch();
        click(next(Welcome2Activity.class), R.id.signup_button);

        SignUpInfoActivity info = next(SignUpInfoActivity.class);
        type(info, R.id.nickname, "Alice");
        click(info, R.id.signup_info_info_button);
        dialogButton(DialogInterface.BUTTON_NEGATIVE); // keep the default avatar

        SignUpAccountInputActivity input = next(SignUpAccountInputActivity.class);
        type(input, R.id.email_input_edit_text, typed);
        click(input, R.id.email_input_submit_button);
        return next(VerificationCodeActivity.class);
    }

    private static void finishSignUp(VerificationCodeActivity verify, String account) {
        type(verify, R.id.verification_code_edt_input, String.valueOf(server.lastCode(account)));
        click(verify, R.id.verification_code_btn_send);

        SetPasswordActivity password = next(SetPasswordActivity.class);
        type(password, R.id.password_input, "secret1");
        type(password, R.id.password_confirm_input, "secret1");
        click(password, R.id.password_ok_btn);

        next(Welcome2Activity.class);
        next(GuideAddFriendsActivity.class);
    }
}

package com.xd.jiaoyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.app2.AppPreferences;
import com.ixmefen.moment.SnsPlatform;
import com.ixmefen.moment.UserSession;
import com.ixmefen.utility.FilePath;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The settings jobs from a signed-in user on Home, through the app's screens, against the replacement server. */
public class SettingsJobsTest extends AppTestCase {

    private static final String PASSWORD = "secret1";

    @Test
    public void editedNicknameAndAvatarReachTheServerAndShowOnHomeAndProfile() throws Exception {
        signInToHome(newEmail(), PASSWORD);
        SettingsActivity settings = openSettings();
        type(settings, R.id.et_account_name, " Nina ");

        // The camera's result: a picture file, as the camera screen hands it back.
        click(settings, R.id.iv_btn_get_picture);
        Intent camera = Shadows.shadowOf(app()).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        File picture = new File(app().getCacheDir(), "avatar.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Shadows.shadowOf(settings).receiveResult(camera, android.app.Activity.RESULT_OK,
                new Intent().putExtra("picPath", picture.getPath()));
        UserSession self = AppComponents.getInstance().getUserCache().getActiveUser();
        idleUntil("the new avatar", () -> self.getUser().getPicture() != null && settings.pictureUploadHelper.progressDialog == null);

        click(settings, R.id.btn_back);
        HomeActivity home = (HomeActivity) back();
        // Home's feed comes from the server: it holds the two changes.
        click(home, R.id.refresh);
        idleUntil("the changes on Home", () -> shows(home, String.format(getString(R.string.text_format_change_nick), "Nina"))
                && shows(home, getString(R.string.text_format_change_avatar)));
        click(home, R.id.open_menu);
        click(next(ListMenuActivity.class), R.id.nav_menu_item_self);
        JiaoyinActivity profile = next(JiaoyinActivity.class);
        idleUntil("the name on the profile", () -> shows(profile, "Nina"));
    }

    /** Leaving with a nickname against the rules keeps Settings open with the rule's message; nothing is sent. */
    @Test
    public void invalidNicknameKeepsSettingsOpen() {
        signInToHome(newEmail(), PASSWORD);
        SettingsActivity settings = openSettings();
        type(settings, R.id.et_account_name, "Nina2");
        click(settings, R.id.btn_back);
        assertEquals(getString(R.string.nick_error_language),
                Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(settings.isFinishing());
        assertEquals("Tester", settings.accountInfo.getUser().getName());
    }

    @Test
    public void feedbackMailsTheFeedbackAddressAndClearCacheEmptiesTheCaches() throws Exception {
        signInToHome(newEmail(), PASSWORD);
        SettingsActivity settings = openSettings();
        FilePath dir = new FilePath(AppComponents.getInstance().getExternalStorage().getRoot());
        dir.append("jiaoyin/cache/");
        File cached = new File(dir.getPath(), "image.bin");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        AppComponents.getInstance().getBitmapCache().put("key", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));

        click(settings, R.id.layout_setting_clear_cache);
        idleUntil("the cache cleared", () -> settings.pictureUploadHelper.progressDialog == null);
        assertFalse(cached.exists());
        assertEquals(0, AppComponents.getInstance().getBitmapCache().size());

        click(settings, R.id.layout_setting_load);
        Intent chooser = Shadows.shadowOf(app()).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        String address = AppComponents.getInstance().getServerConfig().getFeedbackEmail();
        assertTrue(address.contains("@"));
        assertEquals(address, mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void pushTogglesReachTheServerWhenSettingsCloseAndSnsShareWithoutTokenAsksToAuthorize() throws Exception {
        String email = newEmail();
        signInToHome(email, PASSWORD);
        SettingsActivity settings = openSettings();
        CompoundButton friendRequests = settings.findViewById(R.id.tb_notify_friend_requests);
        CompoundButton friendCheckIns = settings.findViewById(R.id.tb_notify_form_friend_has_checkin);
        assertTrue(friendRequests.isChecked());
        friendRequests.performClick();
        friendCheckIns.performClick();

        CompoundButton tencent = settings.findViewById(R.id.default_sns_tencent_toggle);
        tencent.performClick();
        Intent authorize = Shadows.shadowOf(app()).getNextStartedActivity();
        assertEquals(SNSAuthorizeActivity.class.getName(), authorize.getComponent().getClassName());
        assertEquals(SnsPlatform.SNS_TENCENT, authorize.getSerializableExtra("platform"));
        idleUntil("the switch back off", () -> !tencent.isChecked());

        click(settings, R.id.btn_back);
        back();
        UserSession self = AppComponents.getInstance().getUserCache().getActiveUser();
        idleUntil("the push settings saved", () -> !self.getSettingsManager().notificationSettings.isPending());

        // Another phone: the flags come from the server.
        anotherPhone(email, PASSWORD);
        UserSession again = AppComponents.getInstance().getUserCache().getActiveUser();
        idleUntil("the push settings loaded", () -> !again.getSettingsManager().notificationSettings.isUpdating());
        settings = openSettings();
        assertFalse(((CompoundButton) settings.findViewById(R.id.tb_notify_friend_requests)).isChecked());
        assertFalse(((CompoundButton) settings.findViewById(R.id.tb_notify_form_friend_has_checkin)).isChecked());
        assertTrue(((CompoundButton) settings.findViewById(R.id.tb_notify_event_topic)).isChecked());
    }

    /**
     * An account made with a mobile number changes it, signs in with the new one on another phone
     * and adds an email there, which signs in to the same user; Settings shows the number in one
     * form after sign-in and after the change.
     */
    @Test
    public void boundMobileShowsInSettingsAndSignsIn() throws Exception {
        String first = newMobile(), second = newMobile();
        long id = createAccount(mobileAccount(first), PASSWORD);
        signIn(first, PASSWORD);
        next(Welcome2Activity.class);
        next(HomeActivity.class);
        SettingsActivity settings = openSettings();
        idleUntil("the number", () -> mobileShown(settings, first));
        click(settings, R.id.layout_setting_item_mobile);
        assertTrue(mobileShown(changeNumber(next(SettingsModifyConfirmActivity.class), second), second));

        anotherPhone(second, PASSWORD);
        SettingsActivity again = openSettings();
        idleUntil("the number", () -> mobileShown(again, second));
        click(again, R.id.layout_setting_item_email);
        passwordCheck();
        SettingsInputEmailActivity input = next(SettingsInputEmailActivity.class);
        String email = newEmail();
        type(input, R.id.email_input_edit_text, email);
        click(input, R.id.email_input_submit_button);
        enterCode(next(SettingsVerifivationCodeActivity.class), email);
        anotherPhone(email, PASSWORD);
        assertEquals(id, AppPreferences.getUserId(app()));
    }

    /**
     * An email account binds a mobile number and changes it before signing in again: the confirm
     * screen shows the bound number, the password check passes, and the new number signs in.
     */
    @Test
    public void emailAccountBindsAMobileAndChangesItInTheSameSession() throws Exception {
        signInToHome(newEmail(), PASSWORD);
        String first = newMobile(), second = newMobile();
        click(enterCode(toVerificationCode(first), mobileAccount(first)), R.id.layout_setting_item_mobile);
        SettingsModifyConfirmActivity confirm = next(SettingsModifyConfirmActivity.class);
        assertEquals(String.format(getString(R.string.modify_mobile_current_format), mobileAccount(first).replace("|", "")),
                ((TextView) confirm.findViewById(R.id.email_input_title)).getText().toString());
        assertTrue(mobileShown(changeNumber(confirm, second), second));
        anotherPhone(second, PASSWORD);
    }

    /** A wrong code may be retried; after the third the screen goes back for a new code. */
    @Test
    public void wrongVerificationCodesGoBackAfterThreeTries() throws Exception {
        signInToHome(newEmail(), PASSWORD);
        String mobile = newMobile();
        SettingsVerifivationCodeActivity verify = toVerificationCode(mobile);
        String wrong = String.valueOf(server.lastCode(mobileAccount(mobile)) == 1000 ? 1001 : 1000);
        for (int i = 1; i <= 3; i++) {
            ShadowAlertDialog.reset();
            type(verify, R.id.email_input_edit_text, wrong);
            click(verify, R.id.email_input_submit_button);
            idleUntil("the answer", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
            assertEquals(getString(R.string.verification_retry_limit),
                    Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            dialogButton(DialogInterface.BUTTON_POSITIVE);
            ShadowLooper.idleMainLooper();
            assertEquals(i == 3, verify.isFinishing());
        }
    }

    @Test
    public void changedPasswordSignsInAndTheOldOneNoLonger() throws Exception {
        String email = newEmail();
        signInToHome(email, PASSWORD);
        SettingsActivity settings = openSettings();
        assertTrue(settings.findViewById(R.id.layout_setting_item_modify_passwd).isShown());
        click(settings, R.id.layout_setting_item_modify_passwd);
        ModifyPasswordActivity modify = next(ModifyPasswordActivity.class);
        typeInField(modify, R.id.modify_password_old_password, PASSWORD);
        typeInField(modify, R.id.modify_password_new_password, "secret9");
        typeInField(modify, R.id.modify_password_confirm_password, "secret9");
        click(modify, R.id.modify_password_change_password);
        idleUntil("the change", modify::isFinishing);

        restartProcess();
        AppPreferences.getPreferences(app()).edit().clear().commit();
        signIn(email, PASSWORD);
        idleUntil("the error", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(0, AppPreferences.getUserId(app()));
        anotherPhone(email, "secret9");
    }

    /** The password rules of the change form: too short or not matching sends nothing. */
    @Test
    public void shortOrMismatchedNewPasswordIsRefused() throws Exception {
        signInToHome(newEmail(), PASSWORD);
        SettingsActivity settings = openSettings();
        click(settings, R.id.layout_setting_item_modify_passwd);
        ModifyPasswordActivity modify = next(ModifyPasswordActivity.class);
        typeInField(modify, R.id.modify_password_old_password, PASSWORD);
        String[][] cases = { { "abc12", "abc12", getString(R.string.password_too_short) },
                { "abc123", "abc124", getString(R.string.retype_password_no_match) } };
        for (String[] c : cases) {
            typeInField(modify, R.id.modify_password_new_password, c[0]);
            typeInField(modify, R.id.modify_password_confirm_password, c[1]);
            click(modify, R.id.modify_password_change_password);
            assertEquals(c[2], Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
        }
        assertFalse(modify.isFinishing());
    }

    @Test
    public void signOutRestartsAtWelcomeWithoutTheUserId() {
        signInToHome(newEmail(), PASSWORD);
        HomeActivity home = (HomeActivity) com.ixmefen.app.Activity.getCurrentActivity();
        // both ways to the sign-out question say what they do
        assertEquals(getString(R.string.menu_sign_out), Shadows.shadowOf(home).getOptionsMenu().findItem(R.id.filters).getTitle().toString());
        click(home, R.id.open_menu);
        ListMenuActivity menu = next(ListMenuActivity.class);
        assertEquals(getString(R.string.menu_sign_out), ((TextView) menu.findViewById(R.id.nav_menu_item_filter)).getText().toString());
        click(menu, R.id.nav_menu_item_filter);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        next(HomeActivity.class);
        next(SplashActivity.class);
        next(Welcome2Activity.class);
        assertEquals(0, AppPreferences.getUserId(app()));
        assertNull(AppComponents.getInstance().getUserCache().getActiveUser());
    }

    @Test
    public void sideMenuItemsOpenTheirScreens() {
        signInToHome(newEmail(), PASSWORD);
        HomeActivity home = (HomeActivity) com.ixmefen.app.Activity.getCurrentActivity();
        int[] items = { R.id.nav_menu_item_self, R.id.nav_menu_item_activities, R.id.nav_menu_item_create_moment,
                R.id.nav_menu_item_options };
        Class<?>[] screens = { JiaoyinActivity.class, UserActivitiesActivity.class,
                JYApplication.mapsAvailable ? PostMomentActivity.class : AGaoDePostMoment.class, SettingsActivity.class };
        for (int i = 0; i < items.length; i++) {
            click(home, R.id.open_menu);
            click(next(ListMenuActivity.class), items[i]);
            android.app.Activity screen = next(screens[i].asSubclass(android.app.Activity.class));
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // the screen settles (post moment looks up the place after 1 s)
            screen.finish();
            assertEquals(home, back());
        }
        // Opened from Home, the menu's home item only closes the menu.
        click(home, R.id.open_menu);
        ListMenuActivity menu = next(ListMenuActivity.class);
        click(menu, R.id.nav_menu_item_home);
        assertTrue(menu.isFinishing());
        assertNull(Shadows.shadowOf(app()).peekNextStartedActivity());
        assertEquals(home, back());
        click(home, R.id.open_menu);
        click(next(ListMenuActivity.class), R.id.nav_menu_item_filter);
        idleUntil("the sign-out question", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
    }

    private static String newEmail() {
        return "settings" + System.nanoTime() + "@example.org";
    }

    /** Home → side menu → options. */
    private static SettingsActivity openSettings() {
        HomeActivity home = (HomeActivity) com.ixmefen.app.Activity.getCurrentActivity();
        click(home, R.id.open_menu);
        click(next(ListMenuActivity.class), R.id.nav_menu_item_options);
        SettingsActivity settings = next(SettingsActivity.class);
        // the account's status (whether it has a password) decides the rows the screen offers
        idleUntil("the account status", () -> settings.accountInfo.getObserverHub().isLoaded());
        return settings;
    }

    /** Settings → mobile → password check → the new number → the code screen. */
    private static SettingsVerifivationCodeActivity toVerificationCode(String mobile) {
        click(openSettings(), R.id.layout_setting_item_mobile);
        return newNumber(mobile);
    }

    /** The change confirmed → password check → the new number → its code; back in Settings. */
    private static SettingsActivity changeNumber(SettingsModifyConfirmActivity confirm, String mobile) {
        click(confirm, R.id.email_input_submit_button);
        dialogButton(DialogInterface.BUTTON_NEGATIVE);
        return enterCode(newNumber(mobile), mobileAccount(mobile));
    }

    /** The code the server sent to the account; back in Settings. */
    private static SettingsActivity enterCode(SettingsVerifivationCodeActivity verify, String account) {
        type(verify, R.id.email_input_edit_text, String.valueOf(server.lastCode(account)));
        click(verify, R.id.email_input_submit_button);
        return next(SettingsActivity.class);
    }

    /** Password check → the new number → the code screen. */
    private static SettingsVerifivationCodeActivity newNumber(String mobile) {
        passwordCheck();
        InputMobileActivity input = next(InputMobileActivity.class);
        type(input, R.id.edit_text, mobile);
        click(input, R.id.btn_submit);
        return next(SettingsVerifivationCodeActivity.class);
    }

    private static void passwordCheck() {
        SettingsValidatePwdActivity check = next(SettingsValidatePwdActivity.class);
        type(check, R.id.email_input_edit_text, PASSWORD);
        click(check, R.id.email_input_submit_button);
    }

    /** The number as the account was made or bound with, its code and number in one piece. */
    private static boolean mobileShown(SettingsActivity settings, String mobile) {
        return ((TextView) settings.findViewById(R.id.mobile_number)).getText().toString()
                .equals(mobileAccount(mobile).replace("|", ""));
    }

    /** The app on a phone that has never signed in: signed in with the account, on Home. */
    private static void anotherPhone(String account, String password) throws Exception {
        restartProcess();
        AppPreferences.getPreferences(app()).edit().clear().commit();
        signIn(account, password);
        next(Welcome2Activity.class);
        next(HomeActivity.class);
    }

    private static void typeInField(android.app.Activity a, int field, String text) {
        ((TextView) a.findViewById(field).findViewById(R.id.abstract_edit_text_edit_text)).setText(text);
    }

    private static boolean shows(android.app.Activity a, String text) {
        return shows(a.getWindow().getDecorView(), text);
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}

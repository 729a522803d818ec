package com.xd.jiaoyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.app2.AppPreferences;
import com.ixmefen.moment.SnsInfoCache;
import com.ixmefen.moment.SnsPlatform;
import com.ixmefen.protocol.ShareAccount;
import com.ixmefen.protocol.ShareSite;
import com.ixmefen.state.TradeSubmitter;
import com.ixmefen.utility.SnsApiHelper;
import com.ixmefen.utility.StringHelper;
import com.ixmefen.widget.SnsFriendsCell;
import com.weibo.sdk.android.sso.SsoHandler;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Signing in and up with Sina and Tencent Weibo, finding and inviting SNS friends, and binding SNS
 * accounts, against the replacement server's simulated SNS sites.
 */
public class SnsJobsTest extends AppTestCase {

    @After
    public void noSinaToken() {
        SsoHandler.supplyToken(null, null);
    }

    /**
     * A Tencent account already linked to an app account signs in to Home through the sign-in
     * page (the request token, the page and the access token come from the replacement server).
     */
    @Test
    public void tencentSignInOfALinkedAccountLandsOnHome() throws Exception {
        String[] qq = server.snsUser("tencent", "Tina");
        long linked = linkedAccount(ShareSite.TENCENT, qq, "Tina");
        signInWithTencent(qq[0]);
        next(Welcome2Activity.class);
        next(HomeActivity.class);
        assertEquals(linked, AppPreferences.getUserId(app()));
    }

    /** A Tencent account no app account has linked is offered the sign-up under its name. */
    @Test
    public void tencentSignInOfANewAccountOffersTheSignUp() throws Exception {
        String[] qq = server.snsUser("tencent", "Theo");
        signInWithTencent(qq[0]);
        SignUpInfoActivity signUp = next(SignUpInfoActivity.class);
        assertTrue(signUp.isSnsSignUp);
        assertEquals("Theo", ((TextView) signUp.findViewById(R.id.nickname)).getText().toString());
    }

    /**
     * An unknown Sina account is offered the sign-up, which links a new account to it
     * and opens the guide; its next Sina sign-in lands on Home as that account.
     */
    @Test
    public void signUpFromSinaAccountLinksItAndOpensTheGuide() throws Exception {
        String[] weibo = server.snsUser("sina", "Wendy");
        SsoHandler.supplyToken(weibo[1], "86400");
        launch();
        click(next(Welcome2Activity.class), R.id.sina_account);
        SignUpInfoActivity signUp = next(SignUpInfoActivity.class);
        assertTrue(signUp.isSnsSignUp);
        assertEquals("Wendy", ((TextView) signUp.findViewById(R.id.nickname)).getText().toString());
        idleUntil("the SNS avatar", () -> signUp.avatarSaved);
        click(signUp, R.id.signup_info_info_button);
        next(Welcome2Activity.class);
        next(GuideAddFriendsActivity.class);
        long id = AppPreferences.getUserId(app());
        assertTrue(id > 0);
        assertTrue(SnsApiHelper.isSnsBound(SnsPlatform.SNS_SINA));

        AppPreferences.getPreferences(app()).edit().clear().commit();
        restartProcess();
        launch();
        click(next(Welcome2Activity.class), R.id.sina_account);
        next(Welcome2Activity.class);
        next(HomeActivity.class);
        assertEquals(id, AppPreferences.getUserId(app()));
    }

    /**
     * From the add-friend hub, the Sina friends list marks the friends who are on the app (shown
     * as those app users) and invites another with an @mention post on Sina, once, also when the
     * list is opened again and turned.
     */
    @Test
    @Config(qualifiers = "h1200dp") // every friend in view
    public void sinaFriendsOnTheAppAreMarkedAndOthersInvited() {
        String[] fay = server.snsUser("sina", "Fay"), gus = server.snsUser("sina", "Gus");
        String[] hal = server.snsUser("sina", "Hal"), ivy = server.snsUser("sina", "Ivy");
        String[] me = server.snsUser("sina", "Mo", fay[0], gus[0], hal[0], ivy[0]);
        linkedAccount(ShareSite.SINA, fay, "Faye");
        linkedAccount(ShareSite.SINA, hal, "Hale");
        HomeActivity home = home("mo" + System.nanoTime() + "@example.org");
        SsoHandler.supplyToken(me[1], "86400");
        click(home, R.id.avatar_area);
        next(FriendListActivity.class).findViewById(R.id.add_friend_bar).performClick();
        clickText(next(AddFriendActivity.class), getString(R.string.tips_guide_add_friend_method_sns));
        SnsActivity platforms = next(SnsActivity.class);
        clickText(platforms, getResources().getStringArray(R.array.add_sns_account_names)[0]);
        SnsFriendsActivity friends = next(SnsFriendsActivity.class);
        ListView list = friends.findViewById(R.id.sns_friend_list);
        idleUntil("the Sina friends", () -> list.getAdapter() != null && cell(list, "Gus") != null && cell(list, "Faye") != null);
        // Fay and Hal are on the app: listed first, under the section header, as their app accounts
        // with Add; Gus and Ivy are offered an invitation
        assertTrue(list.getChildAt(0) instanceof TextView);
        assertEquals(cell(list, "Faye"), list.getChildAt(1));
        String add = getString(R.string.friend_add), invite = getString(R.string.invite);
        assertEquals(List.of(getString(R.string.sns_accessible_friend_list_header), "Faye: " + add, "Hale: " + add), rows(list).subList(0, 3));
        assertTrue(rows(list).containsAll(List.of("Gus: " + invite, "Ivy: " + invite)));
        SnsFriendsCell gusCell = cell(list, "Gus");

        gusCell.findViewById(R.id.button).performClick();
        dialogButton(DialogInterface.BUTTON_NEGATIVE); // the confirmation's OK
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        idleUntil("the invitation post", () -> !server.snsPosts("sina", me[0]).isEmpty());
        assertEquals("@Gus " + getString(R.string.oauth_clientid), server.snsPosts("sina", me[0]).get(0));
        // Gus's button is grey now, and a second tap neither asks nor posts again
        View again = cell(list, "Gus").findViewById(R.id.button);
        assertEquals(R.drawable.gray_inner_glow_button, Shadows.shadowOf(again.getBackground()).getCreatedFromResId());
        ShadowAlertDialog.reset();
        tap(again);
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, server.snsPosts("sina", me[0]).size());
        // nor after the screen is opened again: the next invitation names Ivy alone
        friends.onBackPressed();
        assertEquals(platforms, back());
        clickText(platforms, getResources().getStringArray(R.array.add_sns_account_names)[0]);
        // turned, the screen keeps its platform's name and lists its friends
        SnsFriendsActivity turned = rotate(next(SnsFriendsActivity.class));
        assertEquals(getResources().getStringArray(R.array.add_sns_account_names)[0],
                ((TextView) turned.findViewById(R.id.text_title)).getText().toString());
        ListView reopened = turned.findViewById(R.id.sns_friend_list);
        idleUntil("the Sina friends again", () -> reopened.getAdapter() != null && cell(reopened, "Ivy") != null);
        tap(cell(reopened, "Gus").findViewById(R.id.button));
        tap(cell(reopened, "Ivy").findViewById(R.id.button));
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        idleUntil("Ivy's invitation", () -> server.snsPosts("sina", me[0]).size() > 1);
        assertEquals(List.of("@Gus " + getString(R.string.oauth_clientid), "@Ivy " + getString(R.string.oauth_clientid)),
                server.snsPosts("sina", me[0]));
    }

    /**
     * Settings binds Sina (the platform shows its account name) and unbinds it again, here and
     * at the server.
     */
    @Test
    public void settingsBindAndUnbindSina() throws Exception {
        String[] weibo = server.snsUser("sina", "Bea");
        HomeActivity home = home("bea" + System.nanoTime() + "@example.org");
        SsoHandler.supplyToken(weibo[1], "86400");
        click(home, R.id.open_menu);
        click(next(ListMenuActivity.class), R.id.nav_menu_item_options);
        click(next(SettingsActivity.class), R.id.layout_setting_sns);
        SnsBindActivity bind = next(SnsBindActivity.class);
        TextView sina = bind.findViewById(R.id.status_sina);
        assertEquals(getString(R.string.text_not_bind_yet), sina.getText().toString());

        click(bind, R.id.view_sina);
        idleUntil("Sina shown as bound", () -> "Bea".equals(sina.getText().toString()));
        assertTrue(SnsApiHelper.isSnsBound(SnsPlatform.SNS_SINA));

        click(bind, R.id.view_sina);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        idleUntil("Sina shown as unbound", () -> getString(R.string.text_not_bind_yet).equals(sina.getText().toString()));
        assertFalse(SnsApiHelper.isSnsBound(SnsPlatform.SNS_SINA));

        // the server dropped the link too: a Sina sign-in is offered the sign-up
        idleUntil("the unlink sent", () -> !AppComponents.getInstance().getSnsInfoCache().isWriting(SnsPlatform.SNS_SINA));
        AppPreferences.getPreferences(app()).edit().clear().commit();
        restartProcess();
        launch();
        click(next(Welcome2Activity.class), R.id.sina_account);
        assertTrue(next(SignUpInfoActivity.class).isSnsSignUp);
    }

    /** Settings binds Kaixin through its sign-in page; the platform shows its account name. */
    @Test
    public void settingsBindKaixinThroughItsPage() throws Exception {
        String[] kx = server.snsUser("kaixin", "Kai");
        HomeActivity home = home("kai" + System.nanoTime() + "@example.org");
        click(home, R.id.open_menu);
        click(next(ListMenuActivity.class), R.id.nav_menu_item_options);
        click(next(SettingsActivity.class), R.id.layout_setting_sns);
        SnsBindActivity bind = next(SnsBindActivity.class);
        click(bind, R.id.view_kaixin);
        SNSAuthorizeActivity page = next(SNSAuthorizeActivity.class);
        allowOnPage(page, R.string.server_sns_kaixin_authorize_url, kx[0]);
        idleUntil("the account stored", page::isFinishing);
        returnResult(page, bind);
        TextView kaixin = bind.findViewById(R.id.status_kaixin);
        idleUntil("Kaixin shown as bound", () -> "Kai".equals(kaixin.getText().toString()));
        assertTrue(SnsApiHelper.isSnsBound(SnsPlatform.SNS_KAIXIN));
    }

    /**
     * The stored token is "access token&second part": an OAuth 2 expiry (epoch seconds) counts
     * until it passes, and then the account is forgotten; an OAuth 1 token secret never expires.
     */
    @Test
    public void storedSnsTokensExpireByTheirSecondPart() {
        home("kim" + System.nanoTime() + "@example.org");
        SnsInfoCache cache = AppComponents.getInstance().getSnsInfoCache();
        long now = System.currentTimeMillis() / 1000;
        ShareAccount kim = new ShareAccount();
        kim.key = "42".getBytes();
        kim.secret = "Kim".getBytes();
        cache.saveUserInfo(SnsPlatform.SNS_SINA, kim);
        cache.saveAccessToken(SnsPlatform.SNS_SINA, StringHelper.getFormatSNSUploadToken("tok", "" + (now + 60)).getBytes());
        assertTrue(SnsApiHelper.isSnsBound(SnsPlatform.SNS_SINA));
        assertEquals("Kim", cache.getAccountName(SnsPlatform.SNS_SINA));
        cache.saveAccessToken(SnsPlatform.SNS_SINA, StringHelper.getFormatSNSUploadToken("tok", "" + (now - 60)).getBytes());
        assertFalse(SnsApiHelper.isSnsBound(SnsPlatform.SNS_SINA));
        assertTrue(TextUtils.isEmpty(cache.getAccountName(SnsPlatform.SNS_SINA)));

        cache.saveAccessToken(SnsPlatform.SNS_TENCENT, StringHelper.getFormatSNSUploadToken("tok", "5ecret").getBytes());
        assertTrue(SnsApiHelper.isSnsBound(SnsPlatform.SNS_TENCENT));
        assertEquals("5ecret", StringHelper.getSNSTokenParam(new String(cache.getAccessToken(SnsPlatform.SNS_TENCENT)), 1));
    }

    /**
     * An app account linked to the SNS account {id, token, secret}, made through the app's own
     * SNS sign-up request as on another phone (the session it stores is wiped); returns its id.
     */
    private static long linkedAccount(ShareSite site, String[] sns, String nickname) {
        Waiter done = new Waiter();
        TradeSubmitter submitter = new TradeSubmitter();
        submitter.addObserver(done);
        submitter.submitSignedRequest((byte) site.getCode(), sns[0].getBytes(), sns[1].getBytes(),
                site == ShareSite.SINA ? null : sns[2].getBytes(), false, nickname);
        done.await("the SNS sign-up");
        ShadowLooper.idleMainLooper();
        AppPreferences.getPreferences(app()).edit().clear().commit();
        return submitter.getRequestId();
    }

    /** From the start, Welcome2 > Tencent, allowed on its page as the site's user with the id. */
    private static void signInWithTencent(String snsId) throws Exception {
        launch();
        Welcome2Activity welcome = next(Welcome2Activity.class);
        click(welcome, R.id.tencent_account);
        SNSAuthorizeActivity page = next(SNSAuthorizeActivity.class);
        allowOnPage(page, R.string.server_sns_tencent_authorize_url, snsId);
        // the token is fetched off the UI thread, so the page still stands when the redirect starts
        assertFalse(page.isFinishing());
        idleUntil("the token", page::isFinishing);
        returnResult(page, welcome);
    }

    /**
     * The browser's part of an OAuth 1 sign-in page: the page the web view was asked to load, sent
     * with the site user's id, redirects; its Location starts in the web client the screen set.
     */
    private static void allowOnPage(SNSAuthorizeActivity page, int authorizeUrl, String snsId) throws Exception {
        WebView web = page.findViewById(R.id.sns_authorize_webview);
        idleUntil("the sign-in page", () -> String.valueOf(Shadows.shadowOf(web).getLastLoadedUrl()).startsWith(getString(authorizeUrl)));
        HttpURLConnection allow = (HttpURLConnection) new URL(Shadows.shadowOf(web).getLastLoadedUrl() + "&uid=" + snsId).openConnection();
        allow.setInstanceFollowRedirects(false);
        assertEquals(302, allow.getResponseCode());
        web.getWebViewClient().onPageStarted(web, allow.getHeaderField("Location"), null);
    }

    /** A new account, signed in from the start; its Home screen. */
    private static HomeActivity home(String email) {
        createAccount(email, "secret1");
        signIn(email, "secret1");
        next(Welcome2Activity.class);
        return next(HomeActivity.class);
    }

    /** Clicks the row of the screen that shows the text. */
    private static void clickText(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        while (v != null && !v.isClickable() && !(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        assertTrue(text, v != null);
        if (v.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int at = list.getPositionForView(v);
            assertTrue(list.performItemClick(v, at, list.getItemIdAtPosition(at)));
        } else {
            assertTrue(v.performClick());
        }
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The friend cell the list shows with the name, or null. */
    private static SnsFriendsCell cell(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            if (v instanceof SnsFriendsCell && name.equals(((TextView) v.findViewById(R.id.user_name)).getText().toString())) {
                return (SnsFriendsCell) v;
            }
        }
        return null;
    }

    /** Every row of the list, as its adapter makes it: a header's text, or a friend's "name: button". */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            rows.add(v instanceof SnsFriendsCell ? ((TextView) v.findViewById(R.id.user_name)).getText() + ": "
                    + ((TextView) v.findViewById(R.id.button)).getText() : ((TextView) v).getText().toString());
        }
        return rows;
    }

    private static Resources getResources() {
        return app().getResources();
    }

    /** The screen ended with a result, which Android hands to the screen that asked for it as that one comes back. */
    private static void returnResult(Activity from, Activity to) {
        assertTrue(from.isFinishing());
        Shadows.shadowOf(to).receiveResult(from.getIntent(), Shadows.shadowOf(from).getResultCode(),
                Shadows.shadowOf(from).getResultIntent());
        assertEquals(to, back());
    }
}

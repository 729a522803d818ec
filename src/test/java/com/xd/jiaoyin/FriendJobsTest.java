package com.xd.jiaoyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.app2.AppPreferences;
import com.ixmefen.filter.ServerConfig;
import com.ixmefen.h.request.LocationReportRequest;
import com.ixmefen.moment.RelationType;
import com.ixmefen.moment.User;
import com.ixmefen.moment.UserSession;
import com.ixmefen.net.TcpSocket;
import com.ixmefen.net.response.LocationListResponse;
import com.ixmefen.protocol.FrameHeader;
import com.ixmefen.protocol.Response;
import com.ixmefen.state.TradeConfirmGate;
import com.ixmefen.state.TradeSubmitter;
import com.ixmefen.state.UserState;
import com.ixmefen.utility.ByteStream;
import com.ixmefen.utility.StringHelper;
import com.ixmefen.widget.AvatarButtonView;
import com.ixmefen.widget.SearchFriendsListView;

import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

/** The friend jobs from Home or the guide, through the app's screens, against the server. */
public class FriendJobsTest extends AppTestCase {

    private static final String PASSWORD = "secret9";

    /**
     * After a sign-up, the guide finds a user by name and its cell adds him; "invite" goes to
     * Home in guide mode, and closing the guide there leaves the state NORMAL.
     */
    @Test
    public void guideAfterSignUpAddsAFriendThenEndsOnHome() throws Exception {
        String bo = mail("bo"), boName = nick("Bo");
        long boId = createAccount(bo, PASSWORD, boName);
        GuideAddFriendsActivity guide = signUp(mail("eve"));
        idleUntil("the guide's lists", () -> guide.friendAdapter != null);

        click(guide, R.id.guide_search_bn);
        guide.onNewIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, boName));
        ListView found = (ListView) guide.findViewById(R.id.friend_search_list);
        assertTrue(row(found, boId).findViewById(R.id.button).performClick());
        User fresh = new User(boId);
        idleUntil("the request on the server", () -> fresh.load() && fresh.getRelationship() == RelationType.SHARED_TO);

        guide.onBackPressed(); // back to the recommendations
        click(guide, R.id.invite);
        HomeActivity home = next(HomeActivity.class);
        assertEquals(UserState.GUIDE, AppComponents.getInstance().getStateHolder().getState());
        View menu = home.findViewById(R.id.left_menu);
        menu.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        click(home, R.id.guide_layer);
        assertEquals(UserState.NORMAL, AppComponents.getInstance().getStateHolder().getState());
    }

    /** The own friend list counts the friends; edit mode deletes one, here and on the server. */
    @Test
    public void friendListCountsFriendsAndEditModeRemovesOne() throws Exception {
        String bea = mail("bea"), al = mail("al");
        long beaId = createAccount(bea, PASSWORD, nick("Bea"));
        long alId = signInToHome(al, PASSWORD);
        HomeActivity home = befriend(beaId, bea, al, alId);
        assertTrue(home.findViewById(R.id.avatar_area).performClick());
        FriendListActivity list = next(FriendListActivity.class);
        TextView title = (TextView) list.findViewById(R.id.page_header_title);
        idleUntil("the count title", () -> String.format(getString(R.string.many_friend_format), 1)
                .equals(title.getText().toString()));

        Shadows.shadowOf(list).clickMenuItem(FriendListActivity.MENU_EDIT);
        ListView rows = (ListView) list.findViewById(R.id.contacts_list);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        click(list, R.id.friend_list_delete_selection);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        idleUntil("the friend gone", () -> list.friendAdapter.getItems().isEmpty());
        assertEquals(getString(R.string.no_friends_count),
                ((TextView) list.findViewById(R.id.friend_list_count)).getText().toString());

        // the server no longer lists Bea among Al's friends: a fresh list says so
        list.onBackPressed();
        assertEquals(home, back());
        assertTrue(home.findViewById(R.id.avatar_area).performClick());
        FriendListActivity again = next(FriendListActivity.class);
        TextView title2 = (TextView) again.findViewById(R.id.page_header_title);
        idleUntil("the empty list", () -> getString(R.string.no_followers).equals(title2.getText().toString()));
    }

    /**
     * A search result's add button sends a request; with two requests, Home's top tip opens the
     * request list, where one is accepted (friends on both sides) and the other is put aside on leaving.
     */
    @Test
    public void requestSentFromAListCellIsAcceptedInTheRequestList() throws Exception {
        String al = mail("al"), bea = mail("bea"), cy = mail("cy"), alName = nick("Al");
        long alId = createAccount(al, PASSWORD, alName);
        long beaId = createAccount(bea, PASSWORD, nick("Bea"));
        long cyId = createAccount(cy, PASSWORD);
        switchTo(cy);
        Waiter cyAsks = new Waiter();
        assertTrue(session().shareUser(user(alId), cyAsks));
        cyAsks.await("Cy's request");

        SearchFriendsListView found = search(openAddFriend(switchTo(bea)), alName);
        View cell = row(found, alId);
        assertTrue(cell.findViewById(R.id.button).performClick());
        assertEquals(View.VISIBLE, cell.findViewById(R.id.value).getVisibility());
        User alAsBeaSees = new User(alId);
        idleUntil("Bea's request on the server", () -> alAsBeaSees.load() && alAsBeaSees.getRelationship() == RelationType.SHARED_TO);

        HomeActivity home = switchTo(al);
        View tip = home.findViewById(R.id.top_tip_view);
        idleUntil("the request tip", () -> tip.getVisibility() == View.VISIBLE
                && session().getSharedStore().getUsers().size() == 2);
        assertTrue(tip.performClick());
        HandleFriendRequestActivity requests = next(HandleFriendRequestActivity.class);
        TextView title = (TextView) requests.findViewById(R.id.title2);
        assertEquals(String.format(getString(R.string.title_handle_request_num_format), 2), title.getText().toString());
        ListView rows = (ListView) requests.findViewById(R.id.request_list);
        assertTrue(row(rows, beaId).findViewById(R.id.checkbox).performClick());
        assertEquals(String.format(getString(R.string.title_handle_request_num_format), 1), title.getText().toString());
        click(requests, R.id.back_layout);

        // as the server now has it: Bea a friend, Cy's request put aside (still sharing, no longer waiting)
        User freshBea = new User(beaId), freshCy = new User(cyId);
        idleUntil("the answers stored", () -> {
            freshBea.load();
            freshCy.load();
            session().getSharedStore().startSync();
            ArrayList<User> waiting = session().getSharedStore().getUsers();
            return freshBea.getRelationship() == RelationType.FRIEND && freshCy.getRelationship() == RelationType.SHARED_BY
                    && (waiting == null || waiting.isEmpty());
        });
    }

    /**
     * The hub lists the users near the phone's GPS fix (Bea, who was near a moment ago) and
     * finds users by name; a tap on either opens the profile.
     */
    @Test
    public void hubListsNearbyUsersAndFindsUsersByName() throws Exception {
        String bea = mail("bea"), al = mail("al"), beaName = nick("Bea");
        long beaId = createAccount(bea, PASSWORD, beaName);
        createAccount(al, PASSWORD);
        // the phones locate by GPS and by network, as phones do
        Shadows.shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        AddFriendActivity beasHub = openAddFriend(switchTo(bea));
        fix(31.2304, 121.4737);
        idleUntil("Bea's nearby query", () -> beasHub.pendingRequests.isEmpty() && beasHub.locationValid);

        AddFriendActivity hub = openAddFriend(switchTo(al));
        fix(31.2312, 121.4737); // 89 m north of Bea
        ListView nearby = (ListView) hub.findViewById(R.id.guide_add_friend_item_actlist);
        View near = row(nearby, beaId);
        assertEquals(String.format(getString(R.string.prompt_nearby_friend_might_know_format), 100),
                ((TextView) near.findViewById(R.id.title)).getText().toString());
        nearby.performItemClick(near, position(nearby, beaId), 0);
        JiaoyinActivity profile = next(JiaoyinActivity.class);
        assertEquals(beaId, profile.getIntent().getLongExtra(JiaoyinActivity.USER_ID_KEY, 0));
        profile.onBackPressed();
        assertEquals(hub, back());

        SearchFriendsListView found = search(hub, beaName);
        found.performItemClick(row(found, beaId), position(found, beaId), beaId);
        assertEquals(beaId, next(JiaoyinActivity.class).getIntent().getLongExtra(JiaoyinActivity.USER_ID_KEY, 0));
    }

    /**
     * The hub's contacts item lists the phone's contacts; the one whose email belongs to a user
     * is shown as that user (with an add button) and opens the profile; the other can be invited.
     */
    @Test
    public void contactsWhoUseTheAppAreMarkedAndOpenTheProfile() throws Exception {
        String bea = mail("bea"), al = mail("al"), beaName = nick("Bea");
        long beaId = createAccount(bea, PASSWORD, beaName);
        createAccount(al, PASSWORD);
        AddressBook.rows = new String[][] { { "7", "Zed Nobody", "+86 139-0000-0000", null },
                { "9", "Bea Smith", null, bea.toUpperCase() } };
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);

        AddFriendActivity hub = openAddFriend(switchTo(al));
        ListView items = (ListView) hub.findViewById(R.id.guide_add_friend_item_actlist);
        assertTrue(((ViewGroup) items.getAdapter().getView(0, null, items)).getChildAt(0).performClick());
        ContactActivity contacts = next(ContactActivity.class);
        ListView list = (ListView) contacts.findViewById(R.id.contacts_list);
        // with no other action the rows on screen turn to Bea the app user with Add; Zed keeps Invite
        idleUntil("the rows on screen", () -> shownRows(list).containsAll(List.of(beaName + ": " + getString(R.string.friend_add),
                "Zed Nobody: " + getString(R.string.invite))) && !shownRows(list).contains("Bea Smith: " + getString(R.string.invite)));
        View beaRow = row(list, beaId);
        assertEquals(View.VISIBLE, beaRow.findViewById(R.id.button).getVisibility());
        assertEquals(getString(R.string.friend_add), ((TextView) beaRow.findViewById(R.id.button)).getText().toString());
        View zedRow = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertEquals("Zed Nobody", ((TextView) zedRow.findViewById(R.id.user_name)).getText().toString());
        assertEquals(getString(R.string.invite), ((TextView) zedRow.findViewById(R.id.button)).getText().toString());

        list.performItemClick(beaRow, position(list, beaId), 0);
        assertEquals(beaId, next(JiaoyinActivity.class).getIntent().getLongExtra(JiaoyinActivity.USER_ID_KEY, 0));
    }

    /**
     * Al shakes his phone on the hub's touch screen just after Bea bumped hers at the same place;
     * the server's bump channel matches them: Al's phone opens Bea's profile, and Bea's hears of Al.
     * A bump far away at the same time matches nothing, and the screen times out.
     */
    @Test
    public void shakingTogetherOpensEachOthersProfile() throws Exception {
        String bea = mail("bea"), al = mail("al");
        long beaId = createAccount(bea, PASSWORD);
        long alId = createAccount(al, PASSWORD);
        switchTo(bea);
        TradeSubmitter beasKeys = new TradeSubmitter(beaId, StringHelper.hexStringToBytes(AppPreferences.getLoginToken(app(), beaId)),
                StringHelper.hexStringToBytes(AppPreferences.getLoginTokenSecret(app(), beaId)));

        TouchAddActivity touch = openTouchAdd(switchTo(al));
        fix(31.2304, 121.4737);
        // first Bea bumps 50 km away: no match; after 5 s the screen is ready for another shake
        TcpSocket farAway = bump(beaId, beasKeys, 31.6804, 121.4737);
        shake();
        Thread.sleep(500);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(null, Shadows.shadowOf(app()).peekNextStartedActivity());
        assertEquals(View.VISIBLE, touch.findViewById(R.id.action_button).getVisibility());
        farAway.close();

        TcpSocket beasPhone = bump(beaId, beasKeys, 31.2304, 121.4737);
        shake();
        JiaoyinActivity profile = next(JiaoyinActivity.class);
        assertEquals(beaId, profile.getIntent().getLongExtra(JiaoyinActivity.USER_ID_KEY, 0));
        assertEquals(alId, matchOn(beasPhone).locations[0].entryId);
        beasPhone.close();
    }

    // --- helpers

    /** A sign-up by email from the start, as SignUpTest does it; ends in the add-friends guide. */
    private static GuideAddFriendsActivity signUp(String email) {
        launch();
        click(next(Welcome2Activity.class), R.id.signup_button);
        SignUpInfoActivity info = next(SignUpInfoActivity.class);
        type(info, R.id.nickname, nick("Eve"));
        click(info, R.id.signup_info_info_button);
        dialogButton(DialogInterface.BUTTON_NEGATIVE);
        SignUpAccountInputActivity input = next(SignUpAccountInputActivity.class);
        type(input, R.id.email_input_edit_text, email);
        click(input, R.id.email_input_submit_button);
        VerificationCodeActivity verify = next(VerificationCodeActivity.class);
        type(verify, R.id.verification_code_edt_input, String.valueOf(server.lastCode(email)));
        click(verify, R.id.verification_code_btn_send);
        SetPasswordActivity password = next(SetPasswordActivity.class);
        type(password, R.id.password_input, PASSWORD);
        type(password, R.id.password_confirm_input, PASSWORD);
        click(password, R.id.password_ok_btn);
        next(Welcome2Activity.class);
        return next(GuideAddFriendsActivity.class);
    }

    /** Home's cover avatar opens the own friend list; its add bar opens the add-friend hub. */
    private static AddFriendActivity openAddFriend(HomeActivity home) {
        assertTrue(home.findViewById(R.id.avatar_area).performClick());
        FriendListActivity list = next(FriendListActivity.class);
        idleUntil("the add bar", () -> {
            View bar = list.findViewById(R.id.add_friend_bar);
            return bar != null && bar.getVisibility() == View.VISIBLE;
        });
        assertTrue(list.findViewById(R.id.add_friend_bar).performClick());
        AddFriendActivity hub = next(AddFriendActivity.class);
        idleUntil("the hub's items", () -> hub.friendAdapter != null);
        return hub;
    }

    /** The hub's search button, then the name as the system's search box hands it back (ACTION_SEARCH). */
    private static SearchFriendsListView search(AddFriendActivity hub, String name) {
        click(hub, R.id.guide_add_friend_search_btn);
        hub.onNewIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, name));
        SearchFriendsListView found = (SearchFriendsListView) hub.findViewById(R.id.guide_add_friend_item_actlist_search);
        assertEquals(View.VISIBLE, found.getVisibility());
        return found;
    }

    /** The row of the list that shows the user, once it does. */
    private static View row(ListView list, long userId) {
        int position = position(list, userId);
        return list.getAdapter().getView(position, null, list);
    }

    /** The rows the list has on screen, as "name: button". */
    private static List<String> shownRows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.user_name);
            TextView button = (TextView) list.getChildAt(i).findViewById(R.id.button);
            if (name != null && button != null && button.getVisibility() == View.VISIBLE) {
                rows.add(name.getText() + ": " + button.getText());
            }
        }
        return rows;
    }

    /** The position of the user's row in the list, once there is one. */
    private static int position(ListView list, long userId) {
        int[] found = new int[1];
        idleUntil("the row of user " + userId, () -> {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                View v = list.getAdapter().getView(i, null, list);
                AvatarButtonView avatar = v == null ? null : (AvatarButtonView) v.findViewById(R.id.avatar);
                if (avatar != null && avatar.getUser() != null && avatar.getUser().getUserId() == userId) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The hub's touch item: the shake screen, with the phone's accelerometer. */
    private static TouchAddActivity openTouchAdd(HomeActivity home) {
        SensorManager sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        Shadows.shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Shadows.shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        AddFriendActivity hub = openAddFriend(home);
        ListView items = (ListView) hub.findViewById(R.id.guide_add_friend_item_actlist);
        assertTrue(((ViewGroup) items.getAdapter().getView(0, null, items)).getChildAt(2).performClick());
        return next(TouchAddActivity.class);
    }

    /** The accelerometer's clock in ns: it runs on from reading to reading, as a phone's does. */
    private static long sensorTime;

    /** The phone at rest, then jerked sideways, as the accelerometer reports it to its listeners. */
    private static void shake() {
        SensorManager sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        float[][] readings = { { 0, 0, 9.8f }, { 20, 0, 9.8f } };
        for (int i = 0; i < readings.length; i++) {
            Shadows.shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setTimestamp(sensorTime += 1_000_000_000L).setValues(readings[i]).build());
        }
    }

    /**
     * Another phone, the user's, bumps through the app's own bump request: its session (from the
     * keys its sign-in stored) gets a token, and the request goes to the bump channel. Returns its
     * connection, on which the server's answers arrive.
     */
    private static TcpSocket bump(long userId, TradeSubmitter keys, double latitude, double longitude) {
        UserSession phone = new UserSession(new User(userId), keys, new TradeConfirmGate());
        assertTrue(phone.getNetworkClient().startConfirmation(phone));
        idleUntil("the other phone's token", () -> phone.getNetworkClient().getExpectedBytes() != null);
        ServerConfig config = AppComponents.getInstance().getServerConfig();
        TcpSocket socket = new TcpSocket(config.getBumpHost(), config.getBumpPort());
        assertTrue(socket.connect());
        assertTrue(socket.write(new LocationReportRequest(phone, (int) (latitude * 1E06), (int) (longitude * 1E06), 10 * 1000000).toBytes()));
        return socket;
    }

    /** The match the server sent to the other phone's connection, read as the app's bump reader reads it. */
    private static LocationListResponse matchOn(TcpSocket socket) throws Exception {
        while (true) {
            byte[] head = new byte[8];
            assertTrue(socket.read(head, 0, 8));
            FrameHeader frame = Response.parseFrame((byte) 0xCC, (byte) 1, new ByteStream(head, ByteOrder.LITTLE_ENDIAN, true));
            byte[] body = new byte[frame.bodyLength];
            assertTrue(body.length == 0 || socket.read(body, 0, body.length));
            if (frame.command == 792) {
                return LocationListResponse.readFrom(new ByteStream(body, ByteOrder.LITTLE_ENDIAN, true));
            }
        }
    }

    /** A GPS fix, as the location manager hands it to the listeners the app registered. */
    private static void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        Shadows.shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    private static String mail(String who) {
        return who + System.nanoTime() + "@example.org";
    }

    /** A nickname the app accepts (letters only) that no other test uses. */
    private static String nick(String base) {
        StringBuilder s = new StringBuilder(base);
        for (long n = System.nanoTime(); n > 0; n /= 26) {
            s.append((char) ('a' + n % 26));
        }
        return s.toString();
    }

    private static UserSession session() {
        return AppComponents.getInstance().getUserCache().getActiveUser();
    }

    private static User user(long id) {
        User u = AppComponents.getInstance().getUserCache().getUser(id);
        return u != null ? u : new User(id);
    }

    /** This phone's user signs out (the process restarts with no stored session) and another signs in. */
    private static HomeActivity switchTo(String account) throws Exception {
        AppPreferences.getPreferences(app()).edit().clear().commit();
        restartProcess();
        while (Shadows.shadowOf(app()).getNextStartedActivity() != null) {
            // the screens the other user left
        }
        signIn(account, PASSWORD);
        next(Welcome2Activity.class);
        return next(HomeActivity.class);
    }

    /**
     * The signed-in user (me) and another become friends through the session's own calls: a request
     * to the other, who accepts it on their phone; then me again, on Home.
     */
    private static HomeActivity befriend(long otherId, String other, String me, long meId) throws Exception {
        Waiter sent = new Waiter();
        assertTrue(session().shareUser(user(otherId), sent));
        sent.await("the request");
        switchTo(other);
        idleUntil("the request on the other phone", () -> {
            ArrayList<User> waiting = session().getSharedStore().getUsers();
            return waiting != null && waiting.contains(user(meId));
        });
        Waiter accepted = new Waiter();
        assertTrue(session().shareUser(user(meId), accepted));
        accepted.await("the acceptance");
        return switchTo(me);
    }

    /** The phone's address book: the contacts provider's three tables the app reads, from rows of {id, name, number, email}. */
    public static final class AddressBook extends ContentProvider {
        static String[][] rows = {};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            int column = uri.equals(ContactsContract.Contacts.CONTENT_URI) ? 1
                    : uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI) ? 2
                    : uri.equals(ContactsContract.CommonDataKinds.Email.CONTENT_URI) ? 3 : -1;
            // (id, value) queries only: a contact's photo query finds none, as it throws in the app's worker otherwise
            for (String[] row : rows) {
                if (column > 0 && row[column] != null && projection.length == 2) {
                    cursor.addRow(new Object[] { row[0], row[column] });
                }
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}

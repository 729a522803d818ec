package com.xd.jiaoyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.app2.AppPreferences;
import com.ixmefen.moment.RelationType;
import com.ixmefen.moment.User;
import com.ixmefen.moment.UserSession;
import com.ixmefen.widget.AvatarButtonView;
import com.ixmefen.widget.SearchFriendsListView;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Shadows;

/** The friend jobs (J8, J24-J28) from Home or the guide, through the app's screens, against the server. */
public class FriendJobsTest extends AppTestCase {

    private static final String PASSWORD = "secret9";

    /** J25: the own friend list counts the friends; edit mode deletes one, here and on the server. */
    @Test
    public void friendListCountsFriendsAndEditModeRemovesOne() throws Exception {
        String bea = mail("bea"), al = mail("al");
        long beaId = createAccount(bea, PASSWORD, nick("Bea"));
        long alId = signInToHome(al, PASSWORD);
        HomeActivity home = befriend(beaId, bea, al, alId);
        home.findViewById(R.id.avatar_area).performClick();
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
        assertEquals(getString(R.string.friend_count_none),
                ((TextView) list.findViewById(R.id.friend_list_count)).getText().toString());

        // the server no longer lists Bea among Al's friends: a fresh list says so
        list.finish();
        home.findViewById(R.id.avatar_area).performClick();
        FriendListActivity again = next(FriendListActivity.class);
        TextView title2 = (TextView) again.findViewById(R.id.page_header_title);
        idleUntil("the empty list", () -> getString(R.string.no_followers).equals(title2.getText().toString()));
    }


    /**
     * J24: a search result's add button sends a request; with two requests, Home's top tip opens the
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
        idleUntil("Bea's request sent", () -> user(alId).getRelationship() == RelationType.SHARED_TO && !user(alId).isUpdating());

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
     * J26: the hub lists the users near the phone's GPS fix (Bea, who was near a moment ago) and
     * finds users by name; a tap on either opens the profile.
     */
    @Test
    public void hubListsNearbyUsersAndFindsUsersByName() throws Exception {
        String bea = mail("bea"), al = mail("al"), beaName = nick("Bea");
        long beaId = createAccount(bea, PASSWORD, beaName);
        createAccount(al, PASSWORD);
        AddFriendActivity beasHub = openAddFriend(switchTo(bea));
        fix(31.2304, 121.4737);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        java.lang.reflect.Field gf = com.ixmefen.data.LocationTracker.class.getDeclaredField("gpsRequested"); gf.setAccessible(true);
        java.lang.reflect.Field lf = com.ixmefen.data.LocationTracker.class.getDeclaredField("listeners"); lf.setAccessible(true);
        System.out.println("DBG net=" + ((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled("network"));
        System.out.println("DBG gpsRequested=" + gf.get(AppComponents.getInstance().getSyncManager()) + " listeners=" + lf.get(AppComponents.getInstance().getSyncManager()));
        System.out.println("DBG bea loc=" + AppComponents.getInstance().getSyncManager().getGlobalLocation() + " pending=" + beasHub.pendingRequests + " valid=" + beasHub.locationValid);
        idleUntil("Bea's nearby query", () -> beasHub.pendingRequests.isEmpty() && beasHub.locationValid);

        AddFriendActivity hub = openAddFriend(switchTo(al));
        fix(31.2312, 121.4737); // 89 m north of Bea
        ListView nearby = (ListView) hub.findViewById(R.id.guide_add_friend_item_actlist);
        View near = row(nearby, beaId);
        assertEquals(String.format(getString(R.string.prompt_nearby_friend_might_know_format), 100),
                ((TextView) near.findViewById(R.id.title)).getText().toString());
        nearby.performItemClick(near, position(nearby, beaId), 0);
        assertEquals(beaId, next(JiaoyinActivity.class).getIntent().getLongExtra(JiaoyinActivity.USER_ID_KEY, 0));

        SearchFriendsListView found = search(hub, beaName);
        found.performItemClick(row(found, beaId), position(found, beaId), beaId);
        assertEquals(beaId, next(JiaoyinActivity.class).getIntent().getLongExtra(JiaoyinActivity.USER_ID_KEY, 0));
    }

    // --- helpers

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
        return AppComponents.getInstance().getLocationTracker().getActiveUser();
    }

    private static User user(long id) {
        User u = AppComponents.getInstance().getLocationTracker().getSession(id);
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
}

package com.xd.jiaoyin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.location.Location;
import android.location.LocationManager;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.moment.RelationType;
import com.ixmefen.moment.User;
import com.ixmefen.moment.UserLocationInfo;
import com.ixmefen.moment.UserSession;
import com.ixmefen.utility.ContactsInfo;
import com.ixmefen.utility.GlobalLocation;
import com.ixmefen.widget.ContactAdapter;
import com.ixmefen.widget.SelectableFriendListAdapter;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The rules the friend jobs rest on: relationship changes and the friend limit, grouping by letter, suggestion labels. */
public class FriendRulesTest extends AppTestCase {

    private static long nextId = 900000;

    private static User named(String name) {
        User u = new User(nextId++);
        u.setName(name);
        return u;
    }

    /**
     * A request to a stranger is refused once the own relations reach the server's friend limit;
     * removing a friend leaves them sharing with us (SHARED_BY), taking back a request makes a
     * stranger again, and putting a waiting request aside keeps its sender as SHARED_BY.
     */
    @Test
    public void friendLimitAndRelationshipChanges() {
        signInToHome("rita" + System.nanoTime() + "@example.org", "secret9");
        UserSession session = AppComponents.getInstance().getUserCache().getActiveUser();
        int limit = AppComponents.getInstance().getServerConfig().getMaxFriendCount();
        for (int i = 1; i < limit; i++) {
            session.getUser().addRelation(named("Friend"));
        }
        User stranger = named("Stan"), another = named("Otto");
        stranger.setRelationship(RelationType.STRANGER);
        another.setRelationship(RelationType.STRANGER);
        assertTrue(session.shareUser(stranger, null)); // the last place
        assertEquals(RelationType.SHARED_TO, stranger.getRelationship());
        assertFalse(session.shareUser(another, null));
        assertEquals(RelationType.STRANGER, another.getRelationship());
        ShadowLooper.idleMainLooper();
        assertEquals(getString(R.string.toast_max_friends_limit), ShadowToast.getTextOfLatestToast());

        User friend = named("Fay");
        friend.setRelationship(RelationType.FRIEND);
        session.getUser().addRelation(friend);
        assertTrue(session.unshareUsers(new User[] { friend, stranger }));
        assertEquals(RelationType.SHARED_BY, friend.getRelationship());
        assertEquals(RelationType.STRANGER, stranger.getRelationship());
        assertFalse(session.getUser().getRelations().getUsers().contains(friend));

        User waiting = named("Walt");
        waiting.setRelationship(RelationType.SHARED_BY_WARTING);
        assertTrue(session.shareUsers(new User[] { waiting }));
        assertEquals(RelationType.SHARED_BY, waiting.getRelationship());
    }

    /** The friend list and the contact list sort by the names' letters (pinyin for Chinese) and index the first letters. */
    @Test
    public void listsGroupByTheFirstLetterOfTheName() {
        User zoe = named("zoe"), amy = named("Amy"), wang = named("\u738b\u4f1f"), bob = named("bob");
        SelectableFriendListAdapter friends = new SelectableFriendListAdapter(
                new ArrayList<>(Arrays.asList(zoe, amy, wang, bob)), null, null, null);
        assertEquals(Arrays.asList(amy, bob, wang, zoe), friends.getItems());
        assertArrayEquals(new Object[] { "A", "B", "W", "Z" }, friends.getSections());
        assertEquals(2, friends.getPositionForSection(2));

        ContactAdapter contacts = new ContactAdapter(app());
        ContactsInfo zed = new ContactsInfo("1", "Zed", null, new ArrayList(), new ArrayList(), null);
        ContactsInfo li = new ContactsInfo("2", "\u674e\u96f7", null, new ArrayList(), new ArrayList(), null);
        ContactsInfo user = new ContactsInfo("3", "Zhang", null, new ArrayList(), new ArrayList(), named("Carl"));
        ArrayList list = new ArrayList(Arrays.asList(zed, li, user));
        contacts.setContacts(list, app());
        assertEquals(Arrays.asList(user, li, zed), list); // a user's contact goes by the user's name
        assertArrayEquals(new Object[] { "+", "C", "L", "Z" }, contacts.getSections());
    }

    /** A suggestion's label: the distance (in 50 m steps above, or km from 1 km on), friends of friends, popular users. */
    @Test
    public void suggestionLabelsTellWhyAUserIsSuggested() {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2304);
        here.setLongitude(121.4737);
        here.setAccuracy(10);
        AppComponents.getInstance().getLocationTracker().handleLocation(here);
        UserLocationInfo item = new UserLocationInfo();
        item.user = named("Nina");
        item.type = 8;
        item.location = new GlobalLocation(31.2304f, 121.4737f);
        assertEquals(String.format(getString(R.string.prompt_nearby_friend_might_know_format), 50),
                GuideAddFriendsActivity.buildFriendLabel(app(), item));
        item.location = new GlobalLocation(31.2415f, 121.4737f); // 1.23 km north
        assertEquals(String.format(getString(R.string.prompt_nearby_friend_might_know_format2), "1.2"),
                GuideAddFriendsActivity.buildFriendLabel(app(), item));
        item.type = 2;
        assertEquals(getString(R.string.prompt_friend_of_friend_might_know), GuideAddFriendsActivity.buildFriendLabel(app(), item));
        item.type = 16;
        item.count = 7;
        assertEquals(String.format(getString(R.string.prompt_popular_friend_might_know_format), 7),
                GuideAddFriendsActivity.buildFriendLabel(app(), item));
        item.type = 2 | 8; // one kind per label
        assertNull(GuideAddFriendsActivity.buildFriendLabel(app(), item));
    }
}

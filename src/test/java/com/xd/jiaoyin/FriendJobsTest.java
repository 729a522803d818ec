package com.xd.jiaoyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.app2.AppPreferences;
import com.ixmefen.moment.User;
import com.ixmefen.moment.UserSession;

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
        System.out.println("DBG edit=" + list.friendAdapter.isSelectionMode() + " btn=" + ((TextView) list.findViewById(R.id.friend_list_delete_selection)).getText());
        click(list, R.id.friend_list_delete_selection);
        System.out.println("DBG dialog=" + org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog());
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, list.friendAdapter.getItems().size());

        // the server no longer lists Bea among Al's friends: a fresh list says so
        list.finish();
        home.findViewById(R.id.avatar_area).performClick();
        FriendListActivity again = next(FriendListActivity.class);
        TextView title2 = (TextView) again.findViewById(R.id.page_header_title);
        idleUntil("the empty list", () -> getString(R.string.no_followers).equals(title2.getText().toString()));
    }

    // --- helpers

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

package com.xd.jiaoyin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.Overlay;
import com.ixmefen.app.AMapActivity;
import com.ixmefen.app.MapActivity;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.app2.AppPreferences;
import com.ixmefen.moment.ActivityHost;
import com.ixmefen.moment.Moment;
import com.ixmefen.moment.MomentItem2;
import com.ixmefen.moment.PhotoMoment;
import com.ixmefen.moment.RelationType;
import com.ixmefen.moment.TextMoment;
import com.ixmefen.moment.UpdatableObservable;
import com.ixmefen.moment.User;
import com.ixmefen.moment.UserSession;
import com.ixmefen.utility.LocalPhotoCountItem;
import com.ixmefen.widget.DoubleOrientationListView;
import com.ixmefen.widget.JiaoYinMap;
import com.ixmefen.widget.MapMarkerItem;
import com.ixmefen.widget.TagOverlay;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;

/** A user's profile and what it opens: calendar, photo wall, photo map; activities; sleep. */
public class ProfileJobsTest extends AppTestCase {

    private static final String PASSWORD = "secret9";

    private static String account(String who) {
        return who + System.nanoTime() + "@example.org";
    }

    private static UserSession session() {
        return AppComponents.getInstance().getLocationTracker().getActiveUser();
    }

    /** Another user of the app: a new process, the stored session gone, signed in to Home. */
    private static HomeActivity switchTo(String account) throws ReflectiveOperationException {
        restartProcess();
        AppPreferences.getPreferences(app()).edit().clear().commit();
        return home(account);
    }

    /** Signs the account in from the start: its Home. */
    private static HomeActivity home(String account) {
        signIn(account, PASSWORD);
        next(Welcome2Activity.class);
        return next(HomeActivity.class);
    }

    /** Sends a moment of the signed-in user as the app's post classes do, and waits for its id. */
    private static long post(Moment moment) {
        assertTrue(moment.push());
        idleUntil("the moment's publication", () -> moment.getMomentID() != 0);
        return moment.getMomentID();
    }

    /** A photo moment of the signed-in user: the picture uploaded, then the moment sent, as the post screen does. */
    private static long postPhoto(String name) throws IOException {
        File file = new File(app().getCacheDir(), name + ".png");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", file);
        PhotoMoment moment = new PhotoMoment();
        assertTrue(moment.uploadPhoto(file.getPath()));
        idleUntil("the photo moment's publication", () -> moment.getMomentID() != 0);
        return moment.getMomentID();
    }

    /** Home, its side menu, and the menu's "self" item: the signed-in user's own profile. */
    private static JiaoyinActivity openOwnProfile(HomeActivity home) {
        click(home, R.id.open_menu);
        ListMenuActivity menu = next(ListMenuActivity.class);
        View self = menu.findViewById(R.id.nav_menu_item_self);
        idleUntil("the menu's items", self::hasOnClickListeners);
        assertTrue(self.performClick());
        return next(JiaoyinActivity.class);
    }

    private static TextView text(android.app.Activity a, int id) {
        return (TextView) a.findViewById(id);
    }

    /** J18: a friend request opens the sender's profile; its name, stats and moments show; accepting makes friends. */
    @Test
    public void profileShowsTheUserAndAcceptsTheRequest() throws Exception {
        String alice = account("alice"), bea = account("bea");
        long a = createAccount(alice, PASSWORD);
        long b = createAccount(bea, PASSWORD, "Bea");
        home(bea);
        TextMoment hello = new TextMoment();
        hello.setText("Hello from Bea");
        post(hello);
        boolean[] sent = { false };
        assertTrue(session().shareUser(new User(a), host(() -> sent[0] = true)));
        idleUntil("the friend request", () -> sent[0]);

        HomeActivity home = switchTo(alice);
        View tip = home.findViewById(R.id.top_tip_view);
        idleUntil("the friend request tip", () -> tip.getVisibility() == View.VISIBLE);
        assertTrue(tip.performClick());
        JiaoyinActivity profile = next(JiaoyinActivity.class);
        idleUntil("Bea's profile", () -> "Bea".contentEquals(text(profile, R.id.user_name_text_view).getText()));
        idleUntil("Bea's moments", () -> profile.user.getMomentList().getMoments().size() > 0);
        assertEquals(String.format(getString(R.string.days), "1"), text(profile, R.id.day_text_view).getText().toString());
        assertEquals(String.format(getString(R.string.photos), "0"), text(profile, R.id.photo_text_view).getText().toString());
        ListView list = (ListView) profile.findViewById(R.id.list_view);
        assertTrue(list.getAdapter().getCount() > 2);

        View relation = profile.findViewById(R.id.relation_content);
        assertEquals(View.VISIBLE, relation.getVisibility());
        assertTrue(profile.findViewById(R.id.relation_button).performClick());
        idleUntil("the accepted request", () -> relation.getVisibility() == View.GONE);
        User fresh = new User(b);
        fresh.load();
        idleUntil("Bea as the server sees her", () -> fresh.getRelationship() == RelationType.FRIEND);
    }

    /** J20: the photos stat opens the user's photo wall, grouped by month; a tap opens the moment. */
    @Test
    public void photoWallGroupsThePhotosByMonth() throws Exception {
        String carl = account("carl");
        createAccount(carl, PASSWORD);
        HomeActivity home = home(carl);
        long first = postPhoto("first"), second = postPhoto("second");
        JiaoyinActivity profile = openOwnProfile(home);
        String twoPhotos = String.format(getString(R.string.photos), "2");
        idleUntil("the photo count", () -> twoPhotos.contentEquals(text(profile, R.id.photo_text_view).getText()));
        click(profile, R.id.photo_group);
        PhotoWallActivity wall = next(PhotoWallActivity.class);
        DoubleOrientationListView photos = (DoubleOrientationListView) wall.findViewById(R.id.photo_wall_body_list);
        idleUntil("the photos", () -> photos.getAdapter() != null && photos.getAdapter().getCount() == 2 && photos.getChildCount() > 0);
        assertEquals(second, ((MomentItem2) photos.getAdapter().getItem(0)).momentID);
        assertEquals(first, ((MomentItem2) photos.getAdapter().getItem(1)).momentID);
        ListView months = (ListView) wall.findViewById(R.id.photo_wall_search_list);
        idleUntil("the months", () -> months.getAdapter().getCount() == 3);
        Calendar now = Calendar.getInstance();
        LocalPhotoCountItem all = (LocalPhotoCountItem) months.getAdapter().getItem(0);
        LocalPhotoCountItem year = (LocalPhotoCountItem) months.getAdapter().getItem(1);
        LocalPhotoCountItem month = (LocalPhotoCountItem) months.getAdapter().getItem(2);
        assertEquals(2, all.getCount());
        assertEquals(now.get(Calendar.YEAR), year.getYear());
        assertEquals(now.get(Calendar.MONTH) + 1, month.getMonth());
        assertEquals(2, month.getCount());

        tap(wall, photos.getChildAt(0));
        MomentDetailsActivity detail = next(MomentDetailsActivity.class);
        assertEquals(second, detail.getIntent().getLongExtra("moment_id", 0));
    }

    /** J21: the check-ins stat opens the user's photo map; markers sit where the photos were taken; a tap lists them. */
    @Test
    public void photoMapMarksWhereThePhotosWereTaken() throws Exception {
        String dora = account("dora");
        createAccount(dora, PASSWORD);
        HomeActivity home = home(dora);
        GeoPoint london = fix(51.5074, -0.1278);
        long bridge = postPhoto("bridge"), tower = postPhoto("tower");
        GeoPoint lagos = fix(6.5244, 3.3792);
        postPhoto("market");
        JiaoyinActivity profile = openOwnProfile(home);
        View checkIns = profile.findViewById(R.id.checkin_group);
        idleUntil("the stats", checkIns::hasOnClickListeners);
        assertTrue(checkIns.performClick());
        PhotoMapGoogleActivity map = next(PhotoMapGoogleActivity.class);
        JiaoYinMap view = (JiaoYinMap) map.findViewById(R.id.mapview);
        idleUntil("the markers", () -> markers(view).size() == 2);
        List<GeoPoint> at = new ArrayList<>();
        for (MapMarkerItem m : markers(view)) {
            at.add(m.getGeo());
        }
        assertTrue(at.toString(), near(at.get(0), london) && near(at.get(1), lagos));

        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        Point p = view.getProjection().toPixels(london, null);
        tapAt(map, view, p.x, p.y - 2);
        PhotoMapMomentListActivity list = next(PhotoMapMomentListActivity.class);
        assertArrayEquals(new long[] { tower, bridge }, list.getIntent().getLongArrayExtra(PhotoMapMomentListActivity.momentIdsKey));
        ListView moments = (ListView) list.findViewById(R.id.page_mappoikList);
        idleUntil("the moments of the place", () -> momentIds(moments).equals(List.of(tower, bridge)));
    }

    /** A GPS fix of the phone at the given place, as its location listener hands it on; returns the place. */
    private static GeoPoint fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        AppComponents.getInstance().getSyncManager().handleLocation(location);
        return new GeoPoint((int) (latitude * 1e6), (int) (longitude * 1e6));
    }

    private static boolean near(GeoPoint a, GeoPoint b) {
        return Math.abs(a.getLatitudeE6() - b.getLatitudeE6()) < 20 && Math.abs(a.getLongitudeE6() - b.getLongitudeE6()) < 20;
    }

    /** The markers the photo map's overlay shows, north to south. */
    @SuppressWarnings("unchecked")
    private static List<MapMarkerItem> markers(JiaoYinMap view) {
        for (Overlay o : view.getOverlays()) {
            if (o instanceof TagOverlay) {
                try {
                    Field items = TagOverlay.class.getDeclaredField("overlayItems");
                    items.setAccessible(true);
                    List<MapMarkerItem> list = (List<MapMarkerItem>) items.get(o);
                    return list == null ? List.of() : list;
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        }
        return List.of();
    }

    /** The ids of the moments a list shows, top to bottom. */
    private static List<Long> momentIds(ListView list) {
        List<Long> ids = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof Moment) {
                ids.add(((Moment) list.getAdapter().getItem(i)).getMomentID());
            }
        }
        return ids;
    }

    /** A finger tap on the middle of the view, as the screen hands it to the window. */
    private static void tap(android.app.Activity a, View v) {
        tapAt(a, v, v.getWidth() / 2f, v.getHeight() / 2f);
    }

    /** A finger tap at a point of the view. */
    private static void tapAt(android.app.Activity a, View v, float vx, float vy) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        float x = at[0] + vx, y = at[1] + vy;
        long t = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static ActivityHost host(Runnable onNotify) {
        return new ActivityHost() {
            public boolean onNotify(UpdatableObservable o, Object data) {
                onNotify.run();
                return false;
            }

            public AMapActivity attachAMapActivity() { return null; }
            public MapActivity attachMapActivity() { return null; }
            public com.ixmefen.app.Activity attachActivity() { return null; }
        };
    }
}

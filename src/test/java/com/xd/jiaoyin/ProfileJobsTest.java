package com.xd.jiaoyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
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
import com.ixmefen.app2.AppComponents;
import com.ixmefen.app2.AppPreferences;
import com.ixmefen.moment.BadgeType;
import com.ixmefen.moment.FeedItem;
import com.ixmefen.moment.Moment;
import com.ixmefen.moment.ActivityRecord;
import com.ixmefen.moment.PhotoWallItem;
import com.ixmefen.moment.Permission;
import com.ixmefen.moment.PhotoMoment;
import com.ixmefen.moment.RelationType;
import com.ixmefen.moment.SleepMoment;
import com.ixmefen.moment.SleepStatusUpdate;
import com.ixmefen.moment.TextMoment;
import com.ixmefen.moment.TextPoster;
import com.ixmefen.moment.User;
import com.ixmefen.moment.UserAddressItem;
import com.ixmefen.moment.UserNotice;
import com.ixmefen.moment.UserSession;
import com.ixmefen.protocol.Counts;
import com.ixmefen.utility.Date;
import com.ixmefen.utility.LocalPhotoCountItem;
import com.ixmefen.utility.PhotoWallDataController;
import com.ixmefen.utility.PhotoWallManager;
import com.ixmefen.utility.PhotoWallSearchListAdapter;
import com.ixmefen.widget.CalendarDateUnit;
import com.ixmefen.widget.CalendarDateView;
import com.ixmefen.widget.CellType;
import com.ixmefen.widget.DoubleOrientationListView;
import com.ixmefen.widget.JiaoYinMap;
import com.ixmefen.widget.MapMarkerItem;
import com.ixmefen.widget.TagOverlay;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** A user's profile and what it opens: calendar, photo wall, photo map; activities; sleep. */
public class ProfileJobsTest extends AppTestCase {

    private static final String PASSWORD = "secret9";

    private static String account(String who) {
        return who + System.nanoTime() + "@example.org";
    }

    private static UserSession session() {
        return AppComponents.getInstance().getUserCache().getActiveUser();
    }

    /** Another user of the app: a new process, the stored session gone, signed in to Home. */
    private static HomeActivity switchTo(String account) throws ReflectiveOperationException {
        restartProcess();
        AppPreferences.getPreferences(app()).edit().clear().commit();
        while (Shadows.shadowOf(app()).getNextStartedActivity() != null) {
            // the screens the other user left
        }
        return home(account);
    }

    /** Signs the account in from the start: its Home. */
    private static HomeActivity home(String account) {
        signIn(account, PASSWORD);
        next(Welcome2Activity.class);
        return next(HomeActivity.class);
    }

    /** Sends a moment of the signed-in user as the post screen does (for friends), and waits for its id. */
    private static long post(Moment moment) {
        moment.setPermission(Permission.FRIEND);
        assertTrue(moment.push());
        idleUntil("the moment's publication", () -> moment.getMomentID() != 0);
        return moment.getMomentID();
    }

    /** A photo moment of the signed-in user: the picture uploaded, then the moment sent, as the post screen does. */
    private static long postPhoto(String name) throws IOException {
        File file = new File(app().getCacheDir(), name + ".png");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", file);
        PhotoMoment moment = new PhotoMoment();
        moment.setPermission(Permission.FRIEND);
        assertTrue(moment.uploadPhoto(file.getPath()));
        idleUntil("the photo moment's publication", () -> moment.getMomentID() != 0);
        return moment.getMomentID();
    }

    /** Shares the signed-in user's moments with the user: a friend request, or the accepting of one. */
    private static void share(User user) {
        Waiter done = new Waiter();
        assertTrue(session().shareUser(user, done));
        done.await("the friendship's update");
    }

    /** A GPS fix of the phone at the given place, as its location listener hands it on; returns the place. */
    private static GeoPoint fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        AppComponents.getInstance().getLocationTracker().handleLocation(location);
        return new GeoPoint((int) (latitude * 1e6), (int) (longitude * 1e6));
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

    /** A friend request opens the sender's profile; its name, stats and moments show; accepting makes friends. */
    @Test
    public void profileShowsTheUserAndAcceptsTheRequest() throws Exception {
        String alice = account("alice"), bea = account("bea");
        long a = createAccount(alice, PASSWORD);
        long b = createAccount(bea, PASSWORD, "Bea");
        home(bea);
        TextMoment hello = new TextMoment();
        hello.setText("Hello from Bea");
        long helloId = post(hello);
        share(new User(a));

        HomeActivity home = switchTo(alice);
        View tip = home.findViewById(R.id.top_tip_view);
        idleUntil("the friend request tip", () -> tip.getVisibility() == View.VISIBLE);
        assertTrue(tip.performClick());
        JiaoyinActivity profile = next(JiaoyinActivity.class);
        String oneDay = String.format(getString(R.string.days), "1");
        idleUntil("Bea's profile", () -> "Bea".contentEquals(text(profile, R.id.user_name_text_view).getText())
                && oneDay.contentEquals(text(profile, R.id.day_text_view).getText()));
        assertEquals(String.format(getString(R.string.photos), "0"), text(profile, R.id.photo_text_view).getText().toString());
        ListView list = (ListView) profile.findViewById(R.id.list_view);
        idleUntil("Bea's moments", () -> momentIds(list).contains(helloId));

        // a look at the page before the tap: its reloads done
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        idleUntil("the profile's reloads", () -> !profile.user.isUpdating());
        View relation = profile.findViewById(R.id.relation_content);
        assertEquals(View.VISIBLE, relation.getVisibility());
        assertTrue(profile.findViewById(R.id.relation_button).performClick());
        idleUntil("the accepted request", () -> relation.getVisibility() == View.GONE);
        User fresh = new User(b);
        fresh.load();
        idleUntil("Bea as the server sees her", () -> fresh.getRelationship() == RelationType.FRIEND);
    }

    /** A stranger's profile keeps the stats shut, and its button sends a friend request. */
    @Test
    public void strangersProfileSendsAFriendRequest() throws Exception {
        String ivy = account("ivy"), jon = account("jon");
        long j = createAccount(jon, PASSWORD, "Jon");
        createAccount(ivy, PASSWORD);
        HomeActivity home = home(ivy);
        Intent open = new Intent(app(), JiaoyinActivity.class).putExtra(JiaoyinActivity.USER_ID_KEY, j);
        home.toNext(open);
        JiaoyinActivity profile = next(JiaoyinActivity.class);
        idleUntil("Jon's profile", () -> "Jon".contentEquals(text(profile, R.id.user_name_text_view).getText()));
        TextView relation = (TextView) profile.findViewById(R.id.relation_text_view);
        assertEquals(getString(R.string.relationship_stranger), relation.getText().toString());
        for (int stat : new int[] { R.id.day_group, R.id.photo_group, R.id.checkin_group }) {
            assertFalse(profile.findViewById(stat).isEnabled());
        }
        assertTrue(profile.findViewById(R.id.relation_button).performClick());
        idleUntil("the request sent", () -> profile.user.getRelationship() == RelationType.SHARED_TO);
        TextView waiting = (TextView) profile.findViewById(R.id.relation_text_view);
        assertEquals(getString(R.string.relationship_wating), waiting.getText().toString());
        User fresh = new User(j);
        fresh.load();
        idleUntil("Jon as the server sees him", () -> fresh.getRelationship() == RelationType.SHARED_TO);
    }

    /** The days stat opens the user's calendar: the day of the moments is marked, the month's photo is the cover. */
    @Test
    public void calendarMarksTheDaysWithMoments() throws Exception {
        String eve = account("eve");
        createAccount(eve, PASSWORD);
        HomeActivity home = home(eve);
        postPhoto("breakfast");
        TextMoment lunch = new TextMoment();
        lunch.setText("Lunch by the river");
        long lunchId = post(lunch);
        JiaoyinActivity profile = openOwnProfile(home);
        View days = profile.findViewById(R.id.day_group);
        idleUntil("the stats", days::hasOnClickListeners);
        assertTrue(days.performClick());
        CalendarActivity calendar = next(CalendarActivity.class);
        CalendarDateView month = (CalendarDateView) calendar.findViewById(R.id.calendar_view);
        // one moment a day shows, the newest: today's text
        idleUntil("the marked day", () -> markedDays(month).size() == 1);
        List<CalendarDateUnit> marked = markedDays(month);
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), marked.get(0).day);
        assertEquals(CellType.Text, marked.get(0).cellType);
        assertEquals("Lunch by the river", marked.get(0).text);
        idleUntil("the month's covers", () -> calendar.covers != null && calendar.covers.size() == 1);
        // joined this month: no month before it or after it to go to
        assertEquals(View.INVISIBLE, calendar.findViewById(R.id.prev).getVisibility());
        assertEquals(View.INVISIBLE, calendar.findViewById(R.id.next).getVisibility());
        // a tap on a day without moments opens nothing; on the marked day, that day's moments
        tap(month, days(month).stream().filter(d -> d.cellType == CellType.None).findFirst().get());
        assertEquals(null, Shadows.shadowOf(app()).peekNextStartedActivity());
        tap(month, marked.get(0));
        Intent open = Shadows.shadowOf(app()).peekNextStartedActivity();
        assertEquals(session().getUser().getUserId(), open.getLongExtra(CalendarDayActivity.USER_ID_KEY, 0));
        Calendar day = (Calendar) open.getSerializableExtra(CalendarDayActivity.CALENDAR_KEY);
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), day.get(Calendar.DAY_OF_YEAR));
        ListView list = (ListView) next(CalendarDayActivity.class).findViewById(R.id.listView);
        idleUntil("the day's moments", () -> momentIds(list).contains(lunchId));
    }

    /** The calendar's months run from the join month to this month, and prev and next stop there. */
    @Test
    public void calendarMonthsStopAtTheJoinMonthAndNow() throws Exception {
        String kim = account("kim");
        createAccount(kim, PASSWORD);
        HomeActivity home = home(kim);
        // the server dates every join now: this user is taken to have joined two months ago
        Calendar joined = Calendar.getInstance();
        joined.add(Calendar.MONTH, -2);
        session().getUser().setJoinDate(new Date(joined.getTimeInMillis()));
        home.toNext(new Intent(app(), CalendarActivity.class).putExtra(CalendarActivity.USER_ID_KEY, session().getUser().getUserId()));
        CalendarActivity calendar = next(CalendarActivity.class);
        CalendarDateView month = (CalendarDateView) calendar.findViewById(R.id.calendar_view);
        View prev = calendar.findViewById(R.id.prev), next = calendar.findViewById(R.id.next);
        assertEquals(View.VISIBLE, prev.getVisibility());
        assertEquals(View.INVISIBLE, next.getVisibility());
        for (int back = 1; back <= 3; back++) {
            assertTrue(prev.performClick());
            int expected = Math.min(back, 2);
            idleUntil("the month " + expected + " back", () -> monthsBack(month.getCurrentCalendar()) == expected);
        }
        assertEquals(View.INVISIBLE, prev.getVisibility());
        assertEquals(View.VISIBLE, next.getVisibility());
        for (int ahead = 1; ahead <= 3; ahead++) {
            assertTrue(next.performClick());
            int expected = Math.max(2 - ahead, 0);
            idleUntil("the month " + expected + " back", () -> monthsBack(month.getCurrentCalendar()) == expected);
        }
        assertEquals(View.INVISIBLE, next.getVisibility());
    }

    /** The photos stat opens the user's photo wall, grouped by month; a tap opens the moment. */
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
        assertEquals(second, ((PhotoWallItem) photos.getAdapter().getItem(0)).momentID);
        assertEquals(first, ((PhotoWallItem) photos.getAdapter().getItem(1)).momentID);
        ListView months = (ListView) wall.findViewById(R.id.photo_wall_search_list);
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR), thisMonth = now.get(Calendar.MONTH) + 1;
        idleUntil("the months", () -> rows(months).equals(List.of("total 2", "year " + year, year + "-" + thisMonth + " 2")));

        tap(wall, photos.getChildAt(0));
        MomentDetailsActivity detail = next(MomentDetailsActivity.class);
        assertEquals(second, detail.getIntent().getLongExtra("moment_id", 0));
    }

    /** The wall's month list counts the photos by year and month, newest first, the total on top. */
    @Test
    public void photoWallCountsThePhotosByYearAndMonth() throws Exception {
        String lee = account("lee");
        createAccount(lee, PASSWORD);
        HomeActivity home = home(lee);
        Calendar now = month(0), before = month(-2), yearBefore = month(-13);
        session().getUser().setJoinDate(new Date(yearBefore.getTimeInMillis()));
        home.toNext(new Intent(app(), PhotoWallActivity.class).putExtra(PhotoWallActivity.PARAM_TARGET_USER_ID,
                session().getUser().getUserId()));
        PhotoWallActivity wall = next(PhotoWallActivity.class);
        ListView months = (ListView) wall.findViewById(R.id.photo_wall_search_list);
        // no photos yet: the total alone
        idleUntil("the months of no photos", () -> rows(months).equals(List.of("total 0")));
        // the user's profile, as the wall asks for it, answered after the counts: the total stays
        Field field = PhotoWallActivity.class.getDeclaredField("manager_");
        field.setAccessible(true);
        PhotoWallManager manager = (PhotoWallManager) field.get(wall);
        session().getUser().setJoinDate(null);
        session().getUser().addObserver(manager);
        session().getUser().load();
        idleUntil("the join date", () -> session().getUser().getJoinDate() != null);
        assertEquals(List.of("total 0"), rows(months));
        session().getUser().setJoinDate(new Date(yearBefore.getTimeInMillis()));

        // the counts as the server sends them, oldest month first
        PhotoWallDataController data = manager.getDataController();
        Method create = PhotoWallDataController.class.getDeclaredMethod("createCountList", List.class);
        create.setAccessible(true);
        create.invoke(data, List.of(counts(yearBefore, 2), counts(before, 1), counts(now, 3)));
        Field list = PhotoWallDataController.class.getDeclaredField("list_");
        list.setAccessible(true);
        months.setAdapter(new PhotoWallSearchListAdapter(wall, new ArrayList<>(), (List<?>) list.get(data)));
        List<String> expected = new ArrayList<>(List.of("total 6"));
        int year = 0;
        for (Object[] m : new Object[][] { { now, 3 }, { before, 1 }, { yearBefore, 2 } }) {
            Calendar c = (Calendar) m[0];
            if (c.get(Calendar.YEAR) != year) {
                year = c.get(Calendar.YEAR);
                expected.add("year " + year);
            }
            expected.add(year + "-" + (c.get(Calendar.MONTH) + 1) + " " + m[1]);
        }
        List<String> shown = rows(months);
        shown.removeIf(r -> r.endsWith(" 0") && !r.startsWith("total"));
        assertEquals(expected, shown);
    }

    /** The check-ins stat opens the user's photo map; markers sit where the photos were taken; a tap lists them. */
    @Test
    public void photoMapMarksWhereThePhotosWereTaken() throws Exception {
        String dora = account("dora");
        createAccount(dora, PASSWORD);
        GeoPoint london = fix(51.5074, -0.1278);
        HomeActivity home = home(dora);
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

        // a frame on the screen: the markers take their places, then a finger on London's
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        Point p = view.getProjection().toPixels(london, null);
        tapAt(map, view, p.x, p.y - 2);
        PhotoMapMomentListActivity list = next(PhotoMapMomentListActivity.class);
        // newest first: the two photos, then the moment of joining, posted from there as Home first opened
        long[] ids = list.getIntent().getLongArrayExtra(PhotoMapMomentListActivity.momentIdsKey);
        assertEquals(3, ids.length);
        assertEquals(List.of(tower, bridge), List.of(ids[0], ids[1]));
        ListView moments = (ListView) list.findViewById(R.id.page_mappoikList);
        idleUntil("the moments of the place", () -> momentIds(moments).equals(List.of(ids[0], ids[1], ids[2])));
    }

    /** The side menu's activities list what a friend did: a visit, a like and a comment. */
    @Test
    public void activitiesListWhatAFriendDid() throws Exception {
        String alice = account("alice"), bea = account("bea");
        createAccount(alice, PASSWORD);
        long b = createAccount(bea, PASSWORD, "Bea");
        home(alice);
        TextMoment sunset = new TextMoment();
        sunset.setText("Sunset");
        long moment = post(sunset);
        long a = session().getUser().getUserId();
        share(new User(b));

        switchTo(bea);
        User friend = new User(a);
        friend.load();
        idleUntil("Alice's request", () -> friend.getRelationship() == RelationType.SHARED_BY
                || friend.getRelationship() == RelationType.SHARED_BY_WARTING);
        share(friend);
        // Bea looks at Alice's moments, likes the sunset and comments on it
        assertTrue(friend.getMomentList().requestNewMoments(session(), friend));
        // a first page waits among the pending moments until a list shows it
        idleUntil("Alice's moments", () -> momentIds(friend.getMomentList().getPendingMoments()).contains(moment));
        Moment seen = (Moment) friend.getMomentList().getPendingMoments().get(momentIds(friend.getMomentList().getPendingMoments()).indexOf(moment));
        assertTrue(seen.addLike(BadgeType.LIKE));
        TextPoster comment = new TextPoster("What a view");
        assertTrue(comment.postTextTo(seen));
        idleUntil("the comment", () -> !comment.isUpdating());

        HomeActivity home = switchTo(alice);
        click(home, R.id.open_menu);
        ListMenuActivity menu = next(ListMenuActivity.class);
        View activities = menu.findViewById(R.id.nav_menu_item_activities);
        idleUntil("the menu's items", activities::hasOnClickListeners);
        assertTrue(activities.performClick());
        UserActivitiesActivity list = next(UserActivitiesActivity.class);
        ListView rows = (ListView) list.findViewById(R.id.activities_list);
        idleUntil("the activities", () -> rows.getAdapter().getCount() - rows.getFooterViewsCount() == 3);
        // newest first, each row titled with what Bea did
        ActivityRecord commented = (ActivityRecord) rows.getAdapter().getItem(0), liked = (ActivityRecord) rows.getAdapter().getItem(1),
                visited = (ActivityRecord) rows.getAdapter().getItem(2);
        assertTrue(commented instanceof FeedItem && liked instanceof UserAddressItem && visited instanceof UserNotice);
        for (ActivityRecord item : List.of(commented, liked, visited)) {
            assertEquals(b, item.getUser().getUserId());
        }
        assertEquals(moment, commented.getEntry().momentID);
        assertEquals(moment, liked.getEntry().momentID);
        assertTrue(commented.getTitle(list), commented.getTitle(list).contains("What a view"));
    }

    /** Home's sleep dialog opens the sleep screen, which posts the sleep moment; waking posts the wake moment. */
    @Test
    public void sleepAndWakeArePosted() throws Exception {
        String gus = account("gus");
        createAccount(gus, PASSWORD);
        HomeActivity home = home(gus);
        View sleepButton = home.findViewById(R.id.home_content_bottom_left_button);
        idleUntil("Home's buttons", sleepButton::hasOnClickListeners);
        assertTrue(sleepButton.performClick());
        idleUntil("the sleep dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        SleepActivity sleep = next(SleepActivity.class);
        idleUntil("the stored sleep time", () -> AppPreferences.getSleepTime(app()) != 0);
        View wake = sleep.findViewById(R.id.sleep_cancel_button);
        idleUntil("the wake button", () -> wake.getVisibility() == View.VISIBLE && wake.hasOnClickListeners());
        assertTrue(wake.performClick());
        idleUntil("the stored sleep time cleared", () -> AppPreferences.getSleepTime(app()) == 0);
        idleUntil("the sleep screen closing", sleep::isFinishing);

        // the server now holds both, newest first
        User self = new User(session().getUser().getUserId());
        assertTrue(self.getMomentList().requestNewMoments(session(), self));
        idleUntil("the moments", () -> self.getMomentList().getPendingMoments() != null
                && self.getMomentList().getPendingMoments().size() >= 2);
        List<?> moments = self.getMomentList().getPendingMoments();
        assertTrue(moments.toString(), moments.get(0) instanceof SleepStatusUpdate && moments.get(1) instanceof SleepMoment);
    }

    private static TextView text(android.app.Activity a, int id) {
        return (TextView) a.findViewById(id);
    }

    /** The ids of the moments a list shows, top to bottom. */
    private static List<Long> momentIds(ListView list) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            items.add(list.getAdapter().getItem(i));
        }
        return momentIds(items);
    }

    private static List<Long> momentIds(List<?> items) {
        List<Long> ids = new ArrayList<>();
        for (Object item : items == null ? List.of() : items) {
            if (item instanceof Moment) {
                ids.add(((Moment) item).getMomentID());
            }
        }
        return ids;
    }

    /** The day cells of the month the calendar shows that carry a moment. */
    private static List<CalendarDateUnit> markedDays(CalendarDateView view) {
        List<CalendarDateUnit> marked = new ArrayList<>();
        for (CalendarDateUnit unit : days(view)) {
            if (unit != null && unit.cellType != CellType.None && unit.cellType != CellType.Unable) {
                marked.add(unit);
            }
        }
        return marked;
    }

    /** A finger's tap on the centre of the calendar's cell. */
    private static void tap(CalendarDateView view, CalendarDateUnit unit) {
        List<CalendarDateUnit> days = days(view);
        int index = days.indexOf(unit), rows = days.size() / 7;
        float x = (index % 7 + 0.5f) * view.getWidth() / 7, y = (index / 7 + 0.5f) * view.getHeight() / rows;
        tap(view, x, y);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The cells of the calendar's grid, row by row. */
    @SuppressWarnings("unchecked")
    private static List<CalendarDateUnit> days(CalendarDateView view) {
        List<CalendarDateUnit> days = new ArrayList<>();
        try {
            Field field = CalendarDateView.class.getDeclaredField("model");
            field.setAccessible(true);
            Object model = field.get(view);
            Method rows = model.getClass().getDeclaredMethod("getRows");
            rows.setAccessible(true);
            for (CalendarDateUnit[] row : (List<CalendarDateUnit[]>) rows.invoke(model)) {
                for (CalendarDateUnit unit : row) {
                    days.add(unit);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return days;
    }

    private static int monthsBack(Calendar month) {
        Calendar now = Calendar.getInstance();
        return (now.get(Calendar.YEAR) - month.get(Calendar.YEAR)) * 12 + now.get(Calendar.MONTH) - month.get(Calendar.MONTH);
    }

    /** The first second of the month this many months from now. */
    private static Calendar month(int offset) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.MONTH, offset);
        return c;
    }

    private static Counts counts(Calendar month, int photos) {
        Counts c = new Counts();
        c.totalCount = (int) (month.getTimeInMillis() / 1000);
        c.count = photos;
        return c;
    }

    /** The rows of the wall's month list: "total N", "year Y", or "Y-M N". */
    private static List<String> rows(ListView months) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; months.getAdapter() != null && i < months.getAdapter().getCount(); i++) {
            LocalPhotoCountItem r = (LocalPhotoCountItem) months.getAdapter().getItem(i);
            rows.add(r.getYear() == -1 ? "total " + r.getCount()
                    : r.getMonth() == -1 ? "year " + r.getYear() : r.getYear() + "-" + r.getMonth() + " " + r.getCount());
        }
        return rows;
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

    private static boolean near(GeoPoint a, GeoPoint b) {
        return Math.abs(a.getLatitudeE6() - b.getLatitudeE6()) < 20 && Math.abs(a.getLongitudeE6() - b.getLongitudeE6()) < 20;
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
}

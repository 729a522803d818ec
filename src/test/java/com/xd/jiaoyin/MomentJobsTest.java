package com.xd.jiaoyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.ixmefen.api.AccessType;
import com.ixmefen.api.TaskType;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.app2.AppPreferences;
import com.ixmefen.h.request.DetailRequest;
import com.ixmefen.h.request.GetUserMomentsRequest;
import com.ixmefen.h.request.IdRequest;
import com.ixmefen.h.request.NearbyRequest;
import com.ixmefen.h.request.PayloadRequest;
import com.ixmefen.h.request.SetStatusRequest;
import com.ixmefen.h.request.UserFlagRequest;
import com.ixmefen.moment.ActivityHost;
import com.ixmefen.moment.BadgeType;
import com.ixmefen.moment.FriendListUpdate;
import com.ixmefen.moment.Moment;
import com.ixmefen.moment.ObserverTaskAdapter;
import com.ixmefen.moment.FileSpec;
import com.ixmefen.moment.Permission;
import com.ixmefen.moment.PhotoMoment;
import com.ixmefen.moment.PlaceMoment;
import com.ixmefen.moment.TextMoment;
import com.ixmefen.moment.MomentOptionTask;
import com.ixmefen.moment.SnsPlatform;
import com.ixmefen.moment.UpdatableObservable;
import com.ixmefen.moment.User;
import com.ixmefen.moment.UserSession;
import com.ixmefen.moment.VideoMoment;
import com.ixmefen.net.response.CountedResponse;
import com.ixmefen.net.response.ExtraDataResponse;
import com.ixmefen.net.response.PagedResponse;
import com.ixmefen.net.response.ProfileParser;
import com.ixmefen.net.response.TypedNotice;
import com.ixmefen.net.response.UserInfoResponse;
import com.ixmefen.protocol.AccountType;
import com.ixmefen.protocol.Feed;
import com.ixmefen.protocol.LinkType;
import com.ixmefen.protocol.MomentType;
import com.ixmefen.protocol.PhotoInfo;
import com.ixmefen.protocol.StatusPacket;
import com.ixmefen.protocol.ProtocolCallback;
import com.ixmefen.protocol.Request;
import com.ixmefen.protocol.Response;
import com.ixmefen.protocol.ResultState;
import com.ixmefen.protocol.ShareSite;
import com.ixmefen.state.TradeConfirmGate;
import com.ixmefen.state.TradeSubmitter;
import com.ixmefen.utility.MomentDetailWrapper;
import com.ixmefen.utility.Place;
import com.ixmefen.utility.PostMomentWrapper;
import com.ixmefen.widget.BaseMomentCell;
import com.ixmefen.widget.DeterminateProgressView;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

/**
 * The moment jobs from a signed-in user on Home, against the replacement server,
 * on a tall phone (Home's list shows several cells at once).
 */
@Config(qualifiers = "h1200dp")
public class MomentJobsTest extends AppTestCase {
    private static final String PASSWORD = "secret1";
    /** The grid position of the LIKE mood in a cell's mood popup. */
    private static final int LIKE = 9;

    /** A friend's moment shows on Home; the refresh button and the UDP poll's notice bring newer ones. */
    @Test
    public void homeShowsFriendsMoments() {
        String ben = email("ben");
        UserSession ann = friendOf(createAccount(ben, PASSWORD));
        post(ann, "first words from ann");
        HomeActivity home = homeShowing(ben, "first words from ann");

        post(ann, "ann again");
        click(home, R.id.refresh);
        // the button's own load, not the 5 s poll's
        assertTrue(session().getHomeMoments().isUpdatingNew());
        idleUntil("the refreshed feed", () -> shows(list(home), "ann again"));

        Notices notices = new Notices();
        AppComponents.getInstance().getNotificationDispatcher().addObserver(notices);
        post(ann, "ann a third time");
        idleUntil("the poll's new-moment notice", () -> notices.newMoments);
        idleUntil("the moment the poll announced", () -> shows(list(home), "ann a third time"));
    }

    /** Records the UDP poll's notice of new moments (bit 1), as Home receives it. */
    static final class Notices implements ActivityHost {
        volatile boolean newMoments;

        public boolean onNotify(UpdatableObservable observable, Object object) {
            newMoments |= object instanceof TypedNotice && (((TypedNotice) object).kind & 1) != 0;
            return false;
        }

        public com.ixmefen.app.AMapActivity attachAMapActivity() { return null; }
        public com.ixmefen.app.MapActivity attachMapActivity() { return null; }
        public com.ixmefen.app.Activity attachActivity() { return null; }
    }

    /** A mood badge from a friend's moment cell reaches the server; the own moment goes through the cell's delete prompt. */
    @Test
    public void reactAndDeleteFromTheCell() {
        String bea = email("bea");
        long beaId = createAccount(bea, PASSWORD);
        UserSession amy = friendOf(beaId);
        long news = post(amy, "amy's news");
        HomeActivity home = homeShowing(bea, "amy's news");

        mood(home, "amy's news", LIKE);
        assertEquals(BadgeType.LIKE.getIconResId(), iconOf((ImageView) cell(list(home), "amy's news")
                .findViewById(R.id.imageview_moment_icon)));
        idleUntil("the like on the server", () -> {
            Feed f = ((UserInfoResponse) send(new DetailRequest(amy, news, 0))).info;
            return f.mentions != null && f.mentions[0].userId == beaId && f.mentions[0].badge == LinkType.LIKE;
        });

        TextMoment mine = ownMoment(home, "bea's own words");
        assertTrue(cell(list(home), "bea's own words").findViewById(R.id.layout_moment_content).performClick());
        assertTrue(home.getWindow().getDecorView().findViewById(R.id.delete_moment).performClick());
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        idleUntil("the moment gone from Home", () -> !shows(list(home), "bea's own words"));
        ProtocolCallback gone = attempt(new DetailRequest(session(), mine.getMomentID(), 0));
        assertEquals(ResultState.PROTOCOL_ERROR, gone.getResultState());
        assertEquals(13, gone.getVersion()); // no such moment
    }

    /**
     * A text moment from Home's post screen, for a friend tagged through WithFriendsActivity
     * only (permission WITH; the choice stays as the screen turns) and chosen for WeChat, shows at
     * the top of Home and waits once for its WeChat prompt; the tagged friend's feed holds it.
     */
    @Test
    public void postATaggedTextMoment() {
        String bo = email("bo");
        long boId = createAccount(bo, PASSWORD);
        UserSession abe = friendOf(boId);
        HomeActivity home = signInHome(bo);
        shareBack(abe.getUser().getUserId()); // bo accepts abe's request

        click(home, R.id.home_menu_add);
        PostMomentActivity post = next(PostMomentActivity.class);
        type(post, R.id.post_moment_edit_text, "a day at the sea");
        click(post, R.id.post_moment_click_area);
        WithFriendsActivity with = next(WithFriendsActivity.class);
        ListView friends = (ListView) with.findViewById(R.id.fl_list_data);
        idleUntil("bo's friends", () -> friends.getAdapter() != null && friends.getAdapter().getCount() > friends.getHeaderViewsCount());
        friends.performItemClick(null, friends.getHeaderViewsCount(), 0);
        // turned, the screen keeps abe chosen: his avatar stands after the strip's hint
        with = rotate(with);
        assertEquals(2, ((ViewGroup) with.findViewById(R.id.fl_selected_list)).getChildCount());
        click(with, R.id.btn_complete);
        Shadows.shadowOf(post).callOnActivityResult(3, Shadows.shadowOf(with).getResultCode(), Shadows.shadowOf(with).getResultIntent());
        back();
        post.onContextItemSelected(new RoboMenuItem(PostMomentWrapper.MENU_ID_WITH_PERMISSION));
        WXAPIFactory.setWXAppSupportAPI(0x21020001);
        try {
            click(post, R.id.post_moment_sns_weixin_button);
        } finally {
            WXAPIFactory.setWXAppSupportAPI(0);
        }
        post.findViewById(R.id.post_moment_edit_text).clearFocus();
        click(post, R.id.post_moment_release_button);

        HomeActivity back = next(HomeActivity.class);
        idleUntil("the moment on Home", () -> shows(list(back), "a day at the sea"));
        TextMoment posted = (TextMoment) list(back).getAdapter().getItem(1);
        assertEquals("a day at the sea", posted.getText());
        // chosen for WeChat, it waits once for its share prompt
        assertEquals(1, java.util.Collections.frequency(session().getPendingItems(), posted));
        idleUntil("the moment in abe's feed", () -> {
            Feed[] feeds = ((ProfileParser) send(new SetStatusRequest(abe, 0, (byte) 20))).feedList.feeds;
            return feeds != null && "a day at the sea".equals(feeds[0].stats.content) && feeds[0].userId == boId
                    && feeds[0].stats.visibility == AccountType.WITH && feeds[0].stats.ids[0] == abe.getUser().getUserId();
        });
    }

    /** A photo the camera hands to the post screen is uploaded and posted; it tops Home, the server holds the picture, and its detail shows it. */
    @Test
    public void postAPhotoMoment() throws Exception {
        HomeActivity home = newUserHome("pia");
        click(home, R.id.home_menu_add);
        PostMomentActivity post = next(PostMomentActivity.class);
        Shadows.shadowOf(post).callOnActivityResult(1, android.app.Activity.RESULT_OK,
                new Intent().putExtra("picPath", picture(640, 480)));
        type(post, R.id.post_moment_edit_text, "sunset");
        post.findViewById(R.id.post_moment_edit_text).clearFocus();
        click(post, R.id.post_moment_release_button);
        HomeActivity back = next(HomeActivity.class);
        idleUntil("the photo moment on Home", () -> list(back).getAdapter().getItem(1) instanceof PhotoMoment
                && ((PhotoMoment) list(back).getAdapter().getItem(1)).getState() == null);
        PhotoMoment photo = (PhotoMoment) list(back).getAdapter().getItem(1);
        assertTrue(shows(list(back), "sunset"));
        // the own photo wall, as the server keeps the uploaded picture
        PhotoInfo wall = ((PagedResponse) send(new GetUserMomentsRequest(session(), session().getUser().getUserId(),
                0, Integer.MAX_VALUE, (short) 20))).entries[0];
        assertEquals(photo.getMomentID(), wall.momentID);
        assertEquals(640, wall.width);
        assertEquals(480, wall.height);
        assertEquals(FileSpec.IMAGE_WIDTH_BIGGER.code, wall.data[19]);
        // a tap on the downloaded picture shows it full screen over Home
        ViewGroup picture = (ViewGroup) shown(cell(list(back), "sunset"), R.id.moment_photo);
        ViewGroup overlay = (ViewGroup) back.findViewById(R.id.content_main);
        idleUntil("the picture full screen", () -> picture.getChildAt(0).performClick() && overlay.getChildCount() > 0);
        assertTrue(overlay.getChildAt(0) instanceof com.ixmefen.widget.FullScreenImageView);

        // its detail shows the photo
        MomentDetailsActivity detail = detail(back, "sunset");
        idleUntil("the photo in detail", () -> shownWithHeight(detail.findViewById(R.id.list), R.id.moment_photo));
    }

    /**
     * On Home's place screen, with a GPS fix, the places others added nearby are listed,
     * nearest first with their distance, and a category lists its own; the search box names a new place here; it goes
     * into the post screen, and the posted moment shows the place on Home and holds it on the server.
     */
    @Test
    public void checkInAtANewPlace() throws Exception {
        locationOn();
        HomeActivity home = newUserHome("cat");
        // two places another user's search box added near the fix, the farther one first, and one in another city
        new java.net.URL(new NearbyRequest(31.2404f, 121.4737f, "Bund Tower", "Building").getUrl()).openStream().close();
        new java.net.URL(new NearbyRequest(39.9042f, 116.4074f, "Drum Tower", "Building").getUrl()).openStream().close();
        new java.net.URL(new NearbyRequest(31.2314f, 121.4737f, "Noodle Corner", "Food").getUrl()).openStream().close();
        gps().simulateLocation(fix(31.2304, 121.4737));
        click(home, R.id.home_menu_location);
        LocationActivity places = next(LocationActivity.class);
        gps().simulateLocation(fix(31.2304, 121.4737));
        ListView nearby = (ListView) places.findViewById(R.id.place_list);
        idleUntil("the nearby places, nearest first",
                () -> row(nearby, "Noodle Corner") >= 0 && row(nearby, "Noodle Corner") < row(nearby, "Bund Tower"));
        assertEquals("1.1 km", ((TextView) nearby.getChildAt(row(nearby, "Bund Tower")).findViewById(R.id.distance_text)).getText().toString());
        assertEquals(-1, row(nearby, "Drum Tower"));
        idleUntil("the category menu", () -> {
            click(places, R.id.boy_or_girl_button);
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        });
        ShadowAlertDialog menu = Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        menu.clickOnItem(java.util.Arrays.asList(menu.getItems()).indexOf("Food"));
        idleUntil("the food places", () -> row(nearby, "Noodle Corner") >= 0 && row(nearby, "Bund Tower") < 0);
        // the category icons come from the server; the box offers the categories whose icons arrived
        idleUntil("the place categories", () -> {
            click(places, R.id.search_panel_container);
            return ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.place_categories)).getAdapter().getCount() > 0;
        });
        Dialog search = ShadowDialog.getLatestDialog();
        ((TextView) search.findViewById(R.id.searchText)).setText("Harbour Cafe");
        assertTrue(search.findViewById(R.id.searchBtn).performClick());
        PostMomentActivity post = next(PostMomentActivity.class);
        idleUntil("the place on the post screen", () -> find(post.getWindow().getDecorView(), "Harbour Cafe") != null);
        click(post, R.id.post_moment_release_button);
        HomeActivity back = next(HomeActivity.class);
        idleUntil("the check-in on Home", () -> shows(list(back), "Harbour Cafe"));
        PlaceMoment moment = (PlaceMoment) list(back).getAdapter().getItem(1);
        idleUntil("the check-in published", () -> moment.getState() == null);
        Feed feed = ((UserInfoResponse) send(new DetailRequest(session(), moment.getMomentID(), 0))).info;
        assertEquals("Harbour Cafe", new Place(feed.stats.attachment).getName());
    }

    /**
     * A tap on a friend's moment opens its detail, where a comment goes out and shows, and the
     * server counts it; the own moment's detail offers delete, and the moment leaves Home.
     */
    @Test
    public void commentAndDeleteInDetail() {
        String eve = email("eve");
        long eveId = createAccount(eve, PASSWORD);
        UserSession dee = friendOf(eveId);
        long garden = post(dee, "dee's garden");
        HomeActivity home = homeShowing(eve, "dee's garden");
        mood(home, "dee's garden", LIKE);

        MomentDetailsActivity detail = detail(home, "dee's garden");
        // the own badge in place of the lock
        assertEquals(BadgeType.LIKE.getIconResId(), iconOf((ImageView) detail.findViewById(R.id.list).findViewById(R.id.lock)));
        type(detail, R.id.moment_details_comment_content, "what a garden");
        click(detail, R.id.moment_details_send);
        idleUntil("the comment in the detail", () -> shows(detail.findViewById(R.id.list), "what a garden"));
        Feed onServer = ((UserInfoResponse) send(new DetailRequest(dee, garden, 0))).info;
        assertEquals(1, onServer.commentCount);
        assertEquals("what a garden", onServer.comments[0].content);
        assertEquals(eveId, onServer.comments[0].userId);
        detail.finish();
        back();

        TextMoment mine = ownMoment(home, "eve's note");
        MomentDetailsActivity own = detail(home, "eve's note");
        RoboMenu menu = new RoboMenu();
        assertTrue(own.onPrepareOptionsMenu(menu));
        assertTrue(own.onOptionsItemSelected(menu.findItem(MomentDetailWrapper.MENU_ID_DELETE_MOMENT)));
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        back();
        idleUntil("the moment gone from Home", () -> !shows(list(home), "eve's note"));
        assertEquals(13, attempt(new DetailRequest(dee, mine.getMomentID(), 0)).getVersion());
    }

    /**
     * The own moment's detail shares to WeChat Moments: without WeChat the app offers it; with
     * it, WeChat gets a web page card for the moment, and the server records the share.
     */
    @Test
    public void shareToWeChatMoments() {
        HomeActivity home = newUserHome("wen");
        TextMoment mine = ownMoment(home, "worth sharing");
        MomentDetailsActivity detail = detail(home, "worth sharing");
        click(detail, R.id.snsbuttons);
        click(detail, R.id.sns_platform_weixin);
        assertEquals(getString(R.string.weixin_unistalled),
                Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(null, WXAPIFactory.getLastSentReq());

        Boolean[] confirmedWhenTold = new Boolean[1];
        ActivityHost told = new ActivityHost() {
            public boolean onNotify(UpdatableObservable observable, Object object) {
                if (object instanceof MomentOptionTask) confirmedWhenTold[0] = mine.isConfirmed(SnsPlatform.SNS_WEIXIN);
                return true;
            }

            public com.ixmefen.app.AMapActivity attachAMapActivity() { return null; }
            public com.ixmefen.app.MapActivity attachMapActivity() { return null; }
            public com.ixmefen.app.Activity attachActivity() { return null; }
        };
        mine.addObserver(told);
        WXAPIFactory.setWXAppSupportAPI(0x21020001);
        try {
            click(detail, R.id.sns_platform_weixin);
            SendMessageToWX.Req sent = WXAPIFactory.getLastSentReq();
            assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent.scene);
            assertEquals(String.format("http://m.share.example/wxshare?uid=%d&mid=%d",
                    mine.getUser().getUserId(), mine.getMomentID()),
                    sent.message.webpage.url);
        } finally {
            WXAPIFactory.setWXAppSupportAPI(0);
        }
        idleUntil("the share on the server", () -> ((ExtraDataResponse) send(new UserFlagRequest(session(),
                session().getUser().getUserId(), UserFlagRequest.FLAG_SHORT, new long[] { mine.getMomentID() })))
                .extras[0].extraType == ShareSite.WEIXIN.getCode());
        // the moment's observers are told of the share once it is confirmed
        idleUntil("the share result", () -> confirmedWhenTold[0] != null);
        assertTrue(confirmedWhenTold[0]);
        mine.removeObserver(told);
    }

    /**
     * The place of a friend's moment, from its detail, opens the distance screen: it shows the
     * place and the distance from the GPS fix, and the route opens in the map application.
     */
    @Test
    public void distanceAndRouteToAMomentsPlace() throws Exception {
        String hal = email("hal");
        UserSession gus = friendOf(createAccount(hal, PASSWORD));
        TextMoment there = new TextMoment();
        there.setText("at the lighthouse");
        there.setPermission(Permission.FRIEND);
        // a place as the place search answers it
        there.setPlace(new Place(new JSONObject(
                "{\"guid\":\"lighthouse1\",\"name\":\"Old Lighthouse\",\"addr\":\"Harbour Road\",\"lat\":31.2404,\"lon\":121.4737}")));
        publish(gus, there);
        // a map application is installed
        ComponentName maps = new ComponentName("com.example.maps", "com.example.maps.Route");
        Shadows.shadowOf(app().getPackageManager()).addActivityIfNotPresent(maps);
        IntentFilter routes = new IntentFilter(Intent.ACTION_VIEW);
        routes.addCategory(Intent.CATEGORY_DEFAULT);
        routes.addDataScheme("http");
        routes.addDataAuthority("maps.google.com", null);
        Shadows.shadowOf(app().getPackageManager()).addIntentFilterForActivity(maps, routes);

        locationOn();
        MomentDetailsActivity detail = detail(homeShowing(hal, "at the lighthouse"), "at the lighthouse");
        // a tap on the map of the place, a row of its own height
        View mapRow = (View) detail.findViewById(R.id.moment_detail_map_view).getParent();
        assertTrue(mapRow.getHeight() > 0);
        assertTrue(mapRow.performClick());
        DistanceActivity distance = next(DistanceActivity.class);
        assertEquals("Old Lighthouse", ((TextView) distance.findViewById(R.id.placeName)).getText().toString());
        gps().simulateLocation(fix(31.2304, 121.4737));
        idleUntil("the distance", () -> "1.1km".equals(((TextView) distance.findViewById(R.id.range)).getText().toString()));
        // the circle round the own position is the fix's accuracy (10 m) on the map's scale
        com.google.android.maps.MapView map = distance.findViewById(R.id.mapView);
        float[] radius = { -1 };
        android.graphics.Canvas canvas = new android.graphics.Canvas() {
            public void drawCircle(float x, float y, float r, android.graphics.Paint paint) { radius[0] = r; }
        };
        for (com.google.android.maps.Overlay o : map.getOverlays()) {
            if (o instanceof com.ixmefen.widget.GoogleLocationOverlay) o.draw(canvas, map, false, 0);
        }
        assertEquals(map.getProjection().metersToEquatorPixels(10), radius[0], 0.001f);

        click(distance, R.id.view_route);
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 2, 2); // on foot
        Intent route = Shadows.shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        assertTrue(route.getDataString(), route.getDataString().endsWith("daddr=31.2404,121.4737&dirflg=w"));
    }

    /**
     * A video posted from the post screen (uploaded through the app's upload classes) shows in
     * a friend's feed with the picture the poster chose; a tap on it downloads it and plays it, the
     * player closes at the end, and the moment's detail shows the video with that picture.
     */
    @Test
    public void playAFriendsVideo() throws Exception {
        String jon = email("jon");
        long jonId = createAccount(jon, PASSWORD);
        HomeActivity home = newUserHome("ivy");
        shareBack(jonId); // ivy adds jon

        byte[] clip = new byte[40000];
        new java.util.Random(7).nextBytes(clip);
        java.io.File video = new java.io.File(app().getCacheDir(), "clip" + System.nanoTime() + ".mp4");
        java.nio.file.Files.write(video.toPath(), clip);
        click(home, R.id.home_menu_add);
        PostMomentActivity post = next(PostMomentActivity.class);
        Shadows.shadowOf(post).callOnActivityResult(1, android.app.Activity.RESULT_OK, new Intent()
                .putExtra("video_path", video.getPath()).putExtra("video_preview_pic_path", picture(480, 480)));
        post.findViewById(R.id.post_moment_edit_text).clearFocus();
        HomeActivity[] home2 = new HomeActivity[1];
        server.whileLocked(() -> {
            click(post, R.id.post_moment_release_button);
            home2[0] = next(HomeActivity.class);
            // the posting cell's upload ring, under the id its progress updates look for
            assertTrue(cellOf(shown(list(home2[0]), R.id.moment_video_view))
                    .findViewById(R.id.progress_layer) instanceof DeterminateProgressView);
        });
        HomeActivity back = home2[0];
        idleUntil("the video published", () -> first(list(back).getAdapter(), VideoMoment.class) != null
                && first(list(back).getAdapter(), VideoMoment.class).getState() == null);

        // jon, on his phone
        AppPreferences.getPreferences(app()).edit().clear().commit();
        restartProcess();
        HomeActivity jonsHome = signInHome(jon);
        idleUntil("ivy's video on jon's Home", () -> shown(list(jonsHome), R.id.moment_video_view) != null);
        // the picture ivy chose, with no loading ring left over it
        idleUntil("ivy's picture on jon's Home", () -> chosenPicture(shown(list(jonsHome), R.id.moment_video_view)));
        assertNoRing(shown(list(jonsHome), R.id.moment_video_view));
        assertTrue(shown(list(jonsHome), R.id.moment_video_view).performClick());
        MediaPlayerActivity player = next(MediaPlayerActivity.class);
        String path = player.getIntent().getStringExtra(MediaPlayerActivity.KEY_PATH);
        assertTrue(java.util.Arrays.equals(clip, java.nio.file.Files.readAllBytes(new java.io.File(path).toPath())));
        VideoView view = (VideoView) player.findViewById(R.id.media_play_video);
        assertEquals(path, Shadows.shadowOf(view).getVideoPath());
        assertTrue(view.isPlaying());
        Shadows.shadowOf(view).getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());

        // the download's ring is gone once the player closes
        back();
        assertNoRing(shown(list(jonsHome), R.id.moment_video_view));

        // its detail shows the video
        assertTrue(((View) cellOf(shown(list(jonsHome), R.id.moment_video_view)).getParent()).performClick());
        MomentDetailsActivity detail = next(MomentDetailsActivity.class);
        idleUntil("the video in detail", () -> shownWithHeight(detail.findViewById(R.id.list), R.id.moment_video_view)
                && chosenPicture(shown(detail.findViewById(R.id.list), R.id.moment_video_view)));
    }

    // --- rules the jobs rest on

    /**
     * A published StatusPacket, as the server echoes it inside a feed record, reads back through
     * ProfileParser field for field (UTF-8 lengths, every extra block, the tips length in the low
     * 16 bits); the moment built from it keeps the feed's comment count only with three comments
     * shown, and one like per user, the last one.
     */
    @Test
    public void statusPacketReadsBackAndTheCountsRule() {
        StatusPacket out = new StatusPacket();
        out.timezone = 8;
        out.momentType = MomentType.TEXT;
        out.visibility = AccountType.WITH;
        out.latitude = 31230400;
        out.longitude = 121473700;
        out.mediaKey = new byte[] { 1, 2, 3 };
        out.ids = new long[] { 7, 8 };
        out.content = "caf\u00e9 \u4e16\u754c";
        out.attachment = "{\"guid\":\"g\",\"name\":\"Pier\"}".getBytes(java.nio.charset.StandardCharsets.UTF_8);
        out.flags = 0x7F;
        out.areaId = new byte[] { 11 };
        out.cityId = new byte[] { 12, 13 };
        out.weather = new byte[] { 14, 15, 16 };
        out.tipsTime = 0x12340000;
        out.tips = new byte[] { 17, 18, 19, 20, 21 };
        out.addSomebody = new long[] { 9 };
        out.friendIds = new long[] { 10, 11 };
        out.sleepSeconds = 3600;
        byte[] body = out.serialize();
        assertEquals(19 + 3 + 16 + 12 + out.attachment.length + 2 + 3 + 5 + 9 + 9 + 17 + 4, body.length);

        Feed two = record(body, 10, 2, LinkType.LIKE, LinkType.SAD, LinkType.ENVY);
        StatusPacket in = two.stats;
        assertEquals(8, in.timezone);
        assertEquals(MomentType.TEXT, in.momentType);
        assertEquals(AccountType.WITH, in.visibility);
        assertEquals(31230400, in.latitude);
        assertEquals(121473700, in.longitude);
        assertEquals(out.content, in.content);
        assertTrue(java.util.Arrays.equals(out.mediaKey, in.mediaKey));
        assertTrue(java.util.Arrays.equals(out.ids, in.ids));
        assertTrue(java.util.Arrays.equals(out.attachment, in.attachment));
        assertTrue(java.util.Arrays.equals(out.areaId, in.areaId));
        assertTrue(java.util.Arrays.equals(out.cityId, in.cityId));
        assertTrue(java.util.Arrays.equals(out.weather, in.weather));
        assertEquals(0x1234, in.tipsTime >>> 16);
        assertTrue(java.util.Arrays.equals(out.tips, in.tips));
        assertTrue(java.util.Arrays.equals(out.addSomebody, in.addSomebody));
        assertTrue(java.util.Arrays.equals(out.friendIds, in.friendIds));
        assertEquals(3600, in.sleepSeconds);

        TextMoment moment = new TextMoment(two);
        assertEquals(out.content, moment.getText());
        assertEquals("Pier", moment.getPlace().getName());
        assertEquals(2, moment.getCommentCount()); // fewer than three shown: the shown ones count
        assertEquals(2, moment.getComments().size());
        // users 5 and 6 liked; 5 changed its badge, and the later one stands
        assertEquals(2, moment.getLikes().size());
        for (Object like : moment.getLikes()) {
            android.util.Pair<User, BadgeType> pair = (android.util.Pair<User, BadgeType>) like;
            assertEquals(pair.first.getUserId() == 5 ? BadgeType.ENVY : BadgeType.SAD, pair.second);
        }
        assertEquals(10, new TextMoment(record(body, 10, 3)).getCommentCount());
        assertEquals(0, new TextMoment(record(body, 10, 0)).getCommentCount());
    }

    /**
     * Home's feed: the first load takes the newest page (new_moment_count, 20); reaching the list's
     * end loads the older ones (SetTimedStatusRequest before the oldest shown), merged newest first
     * without a moment twice, and another end-of-list adds nothing.
     */
    @Test
    public void homeFeedPagesBack() throws Exception {
        String lee = email("lee");
        UserSession kim = friendOf(createAccount(lee, PASSWORD));
        for (int i = 1; i <= 25; i++) {
            post(kim, "page " + i);
        }
        signInHome(lee);
        // the next start of the app, when lee's joining is no longer the only moment Home knows
        restartProcess();
        launch();
        next(Welcome2Activity.class);
        HomeActivity home = next(HomeActivity.class);
        idleUntil("the first page", () -> home.adapter.getCount() == 20);
        assertEquals("page 25", ((TextMoment) first(home.adapter, TextMoment.class)).getText());

        ListView list = list(home);
        for (int more = 0; more < 2; more++) {
            list.setSelection(list.getCount() - 1);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            home.adapter.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            idleUntil("the older page", () -> !session().getHomeMoments().isUpdatingOld());
        }
        // the 25 texts, kim's adding of lee and lee's joining, each once, newest first
        assertEquals(27, home.adapter.getCount());
        for (int i = 1; i < home.adapter.getCount(); i++) {
            assertTrue(((Moment) home.adapter.getItem(i - 1)).getMomentID() > ((Moment) home.adapter.getItem(i)).getMomentID());
        }
        assertEquals("page 1", ((TextMoment) home.adapter.getItem(25)).getText());
    }

    /** The first moment of the kind in the list; a friend's update may stand above it. */
    private static Moment first(android.widget.Adapter adapter, Class<? extends Moment> kind) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (kind.isInstance(adapter.getItem(i))) {
                return (Moment) adapter.getItem(i);
            }
        }
        return null;
    }

    /**
     * Badges from a cell: one per user, a changed badge replaces the earlier one on the server, and
     * a badge the server refuses (the moment was deleted meanwhile) is taken back.
     */
    @Test
    public void aChangedBadgeReplacesAndARefusedOneIsTakenBack() {
        String ned = email("ned");
        long nedId = createAccount(ned, PASSWORD);
        UserSession mo = friendOf(nedId);
        long kept = post(mo, "mo keeps this");
        long gone = post(mo, "mo deletes this");
        HomeActivity home = homeShowing(ned, "mo deletes this");
        idleUntil("mo's first moment", () -> shows(list(home), "mo keeps this"));

        mood(home, "mo keeps this", 2); // SAD
        mood(home, "mo keeps this", LIKE);
        idleUntil("the changed badge on the server", () -> {
            Feed f = ((UserInfoResponse) send(new DetailRequest(mo, kept, 0))).info;
            return f.likeCount == 1 && f.mentions[0].userId == nedId && f.mentions[0].badge == LinkType.LIKE;
        });

        send(new IdRequest(mo, gone));
        Moment goneMoment = momentShowing(home, "mo deletes this");
        mood(home, "mo deletes this", LIKE);
        assertEquals(1, goneMoment.getLikes().size());
        idleUntil("the refused badge taken back", () -> goneMoment.getLikes().isEmpty());
    }

    /** Picks the mood at the grid position from the popup of the cell that shows the text. */
    private static void mood(HomeActivity home, String text, int position) {
        assertTrue(cell(list(home), text).findViewById(R.id.layout_moment_content).performClick());
        ((GridView) home.getWindow().getDecorView().findViewById(R.id.moment_mood_peep)).performItemClick(null, position, position);
    }

    private static Moment momentShowing(HomeActivity home, String text) {
        for (int i = 0; i < home.adapter.getCount(); i++) {
            Object m = home.adapter.getItem(i);
            if (m instanceof TextMoment && text.equals(((TextMoment) m).getText())) {
                return (Moment) m;
            }
        }
        return null;
    }

    /**
     * One FeedList record as the server writes it (StatusPacket header, owner, id, time, counts,
     * the rest of the packet, likes, the shown comments), read by ProfileParser. Likes alternate
     * between users 5 and 6.
     */
    private static Feed record(byte[] body, int comments, int shown, LinkType... likes) {
        java.nio.ByteBuffer bb = java.nio.ByteBuffer.allocate(1024).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        bb.putShort((short) 1).putInt(1000).put((byte) 0);
        bb.put(body, 0, 19);
        bb.putLong(42).putLong(99 + shown).putInt(1000).putShort((short) 0).putShort((short) likes.length)
                .putShort((short) comments).putShort((short) shown);
        bb.put(body, 19, body.length - 19);
        for (int i = 0; i < likes.length; i++) {
            bb.putLong(5 + i % 2).put(likes[i].getValue());
        }
        for (int i = 1; i <= shown; i++) {
            byte[] text = ("comment " + i).getBytes(java.nio.charset.StandardCharsets.UTF_8);
            bb.putLong(i).putLong(6).putInt(1000 + i).putShort((short) text.length).putShort((short) 0).put(text);
        }
        ProfileParser parser = new ProfileParser();
        parser.parse(java.nio.ByteBuffer.wrap(java.util.Arrays.copyOf(bb.array(), bb.position()))
                .order(java.nio.ByteOrder.LITTLE_ENDIAN));
        assertEquals(1, parser.feedList.total);
        assertEquals(42, parser.feedList.feeds[0].userId);
        assertEquals(99 + shown, parser.feedList.feeds[0].momentId);
        return parser.feedList.feeds[0];
    }

    // --- a second user, acting on the side through the app's own session, moment and request classes

    /**
     * A new account signed in through the app's sign-in classes, as on another phone: its session
     * is not the app's active one, and the preferences its sign-in wrote are wiped.
     */
    private static UserSession sideSession(String account, String password) {
        createAccount(account, password);
        Waiter signedIn = new Waiter();
        TradeSubmitter submitter = new TradeSubmitter();
        submitter.addObserver(signedIn);
        submitter.submitCredentials(account, password);
        signedIn.await("the side sign-in");
        TradeConfirmGate gate = new TradeConfirmGate();
        UserSession session = new UserSession(new User(submitter.getRequestId()), submitter, gate);
        Waiter token = new Waiter();
        gate.addObserver(token);
        gate.startConfirmation(session);
        token.await("the side session token");
        ShadowLooper.idleMainLooper();
        AppPreferences.getPreferences(app()).edit().clear().commit();
        return session;
    }

    /** A new user, on the side, who adds the user, as a FriendListUpdate does. */
    private static UserSession friendOf(long userId) {
        UserSession friend = sideSession(email("friend"), PASSWORD);
        ArrayList<User> users = new ArrayList<>();
        users.add(new User(userId));
        publish(friend, new FriendListUpdate(users));
        return friend;
    }

    /** A text moment of the side user, for friends; returns its id. */
    private static long post(UserSession session, String text) {
        TextMoment moment = new TextMoment();
        moment.setText(text);
        moment.setPermission(Permission.FRIEND);
        return publish(session, moment);
    }

    private static long publish(UserSession session, Moment moment) {
        return ((CountedResponse) send(new PayloadRequest(session, moment.toMessage(),
                moment.getCreatedAt().getTimeSeconds(), (byte) 1))).updatedAt;
    }

    /** Sends one request through the app's request queue, checks it succeeded, and returns its reply. */
    private static Response send(Request request) {
        Response[] reply = new Response[1];
        ProtocolCallback done = attempt(request, reply);
        assertEquals(request.getClass().getSimpleName(), ResultState.SUCCESS, done.getResultState());
        return reply[0];
    }

    private static ProtocolCallback attempt(Request request) {
        return attempt(request, new Response[1]);
    }

    private static ProtocolCallback attempt(Request request, Response[] reply) {
        UpdatableObservable observable = new UpdatableObservable();
        Waiter done = new Waiter();
        observable.addObserver(done);
        AppComponents.getInstance().getRequestManager().submitTask(TaskType.PARALLEL_TASK, "queue_global",
                new ObserverTaskAdapter(observable, request) {
                    public void onResultAtUIThread(Response data) {
                        reply[0] = data;
                    }

                    public boolean handleProtocolError(byte signal) {
                        return false;
                    }

                    public AccessType getAccessType() {
                        return AccessType.GET;
                    }
                });
        idleUntil(request.getClass().getSimpleName(), () -> done.result != null);
        return done.result;
    }

    // --- the signed-in user, through the app

    private static String email(String name) {
        return name + System.nanoTime() + "@example.org";
    }

    private static UserSession session() {
        return AppComponents.getInstance().getUserCache().getActiveUser();
    }

    private static HomeActivity signInHome(String account) {
        signIn(account, PASSWORD);
        next(Welcome2Activity.class);
        return next(HomeActivity.class);
    }

    private static HomeActivity newUserHome(String name) {
        String account = email(name);
        createAccount(account, PASSWORD);
        return signInHome(account);
    }

    private static HomeActivity homeShowing(String account, String text) {
        HomeActivity home = signInHome(account);
        idleUntil("\"" + text + "\" on Home", () -> shows(list(home), text));
        return home;
    }

    /** The signed-in user shares with the user (a request, or the accepting of theirs), as the profile's relation button does. */
    private static void shareBack(long userId) {
        User user = new User(userId);
        Waiter loaded = new Waiter();
        user.addObserver(loaded);
        user.load();
        loaded.await("the profile");
        Waiter shared = new Waiter();
        assertTrue(session().shareUser(user, shared));
        shared.await("the share");
    }

    /** A text moment of the signed-in user, pushed as the post screen does, and on Home after a refresh. */
    private static TextMoment ownMoment(HomeActivity home, String text) {
        TextMoment mine = new TextMoment();
        mine.setText(text);
        assertTrue(mine.push());
        click(home, R.id.refresh);
        idleUntil("the own moment on Home", () -> shows(list(home), text));
        return mine;
    }

    /** A tap on the row of the moment that shows the text opens its detail. */
    private static MomentDetailsActivity detail(HomeActivity home, String text) {
        assertTrue(((View) cell(list(home), text).getParent()).performClick());
        MomentDetailsActivity detail = next(MomentDetailsActivity.class);
        idleUntil("the moment in detail", () -> shows(detail.findViewById(R.id.list), text));
        return detail;
    }

    private static void locationOn() {
        gps().setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        gps().setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    /** The device's location service. */
    private static ShadowLocationManager gps() {
        return Shadows.shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE));
    }

    /** A GPS fix here. */
    private static Location fix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    /** A JPEG file of the given size, as the camera leaves one. */
    private static String picture(int width, int height) throws java.io.IOException {
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888);
        b.eraseColor(android.graphics.Color.rgb(200, 120, 40));
        java.io.File f = new java.io.File(app().getCacheDir(), "camera" + System.nanoTime() + ".jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
            b.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f.getPath();
    }

    // --- what the screen shows

    /** Whether the video view's picture (its first child) is the one made by picture(): its orange, give or take JPEG's loss. */
    private static boolean chosenPicture(View video) {
        android.graphics.drawable.Drawable d = video == null ? null : ((ImageView) ((ViewGroup) video).getChildAt(0)).getDrawable();
        if (!(d instanceof android.graphics.drawable.BitmapDrawable)) {
            return false;
        }
        android.graphics.Bitmap b = ((android.graphics.drawable.BitmapDrawable) d).getBitmap();
        int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        return Math.abs(android.graphics.Color.red(c) - 200) < 16 && Math.abs(android.graphics.Color.green(c) - 120) < 16
                && Math.abs(android.graphics.Color.blue(c) - 40) < 16;
    }

    static int iconOf(ImageView view) {
        return Shadows.shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    static ListView list(HomeActivity home) {
        return (ListView) home.findViewById(R.id.moments_list);
    }

    /** Whether a text view of the list, laid out first, shows the text. */
    static boolean shows(View root, String text) {
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        return find(root, text) != null;
    }

    /** The row of the list that shows the text, or -1. */
    static int row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                return i;
            }
        }
        return -1;
    }

    /** The moment cell that shows the text. */
    static BaseMomentCell cell(View root, String text) {
        return cellOf(find(root, text));
    }

    /** The video view holds no loading ring. */
    static void assertNoRing(View video) {
        for (int i = 0; i < ((ViewGroup) video).getChildCount(); i++) {
            assertFalse(((ViewGroup) video).getChildAt(i) instanceof DeterminateProgressView);
        }
    }

    /** The moment cell that holds the view. */
    static BaseMomentCell cellOf(View v) {
        while (!(v instanceof BaseMomentCell)) {
            v = (View) v.getParent();
        }
        return (BaseMomentCell) v;
    }

    /** The first shown view of the id under the root. */
    static View shown(View v, int id) {
        if (v.getId() == id && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = shown(((ViewGroup) v).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether a view of the id is shown under the root with a height of its own. */
    static boolean shownWithHeight(View root, int id) {
        View v = shown(root, id);
        return v != null && v.getHeight() > 0;
    }

    static TextView find(View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text)) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = find(g.getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}

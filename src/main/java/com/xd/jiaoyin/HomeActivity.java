/*
 * Builds and drives the signed-in home screen: a moment feed list with a cover header, a bottom
 * container of tabs and tips, and a curve menu. onCreate handles the quit and pending-moment
 * extras, sets the layout and hands a deferred task to ensureSignedIn; initAfterSignIn then wires
 * the title bar, reads the account state from the shared StateHolder and registers for push
 * notices. The GUIDE and NORMAL states build the same feed through showFeed, with GUIDE wrapping
 * the container in a tappable overlay until completeGuide moves it back. refreshContent subscribes
 * to the session's sync stores and picks which top and bottom tips to show, and onNotify routes
 * each store's result back into those tips. Timers posted on the shared handler are started from
 * updateTimeView, enterNormalMode and onResume, and removed in onPause and onDestroy.
 */
package com.xd.jiaoyin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.igexin.slavesdk.MessageManager;
import com.umeng.update.UmengUpdateAgent;
import com.ixmefen.app.AMapActivity;
import com.ixmefen.app.Activity;
import com.ixmefen.app.MapActivity;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.app2.AppPreferences;
import com.ixmefen.app2.Toaster;
import com.ixmefen.moment.ActivityHost;
import com.ixmefen.moment.ContentMoment;
import com.ixmefen.moment.FriendAcceptItem;
import com.ixmefen.moment.ImageSize;
import com.ixmefen.moment.FriendRequestItem;
import com.ixmefen.moment.Moment;
import com.ixmefen.moment.MomentMediaItem;
import com.ixmefen.moment.NotificationDispatcher;
import com.ixmefen.moment.PhotoMoment;
import com.ixmefen.moment.SessionData;
import com.ixmefen.moment.SharedByWaitingSync;
import com.ixmefen.moment.SnsPlatform;
import com.ixmefen.moment.UpdatableObservable;
import com.ixmefen.moment.UpdateRequest;
import com.ixmefen.moment.User;
import com.ixmefen.moment.UserBasedItem;
import com.ixmefen.moment.UserSession;
import com.ixmefen.moment.VideoMoment;
import com.ixmefen.moment.VisitedFriendsSync;
import com.ixmefen.state.StateHolder;
import com.ixmefen.state.UserState;
import com.ixmefen.protocol.ApiTaskApi;
import com.ixmefen.protocol.ProtocolCallback;
import com.ixmefen.protocol.ResultCode;
import com.ixmefen.protocol.ResultState;
import com.ixmefen.net.response.TypedEvent;
import com.ixmefen.net.response.TypedNotice;
import com.ixmefen.utility.Date;
import com.ixmefen.utility.ImageHelper;
import com.ixmefen.utility.MomentDetailWrapper;
import com.ixmefen.utility.PictureCoverUploadHelper;
import com.ixmefen.utility.PictureCoverUploadHelper.OnUploadSucceed;
import com.ixmefen.utility.PictureCoverUploadHelper.PhotoFor;
import com.ixmefen.utility.StringHelper;
import com.ixmefen.utility.Timer;
import com.ixmefen.utility.IxmeFenLog;
import com.ixmefen.utility.WeixinShare;
import com.ixmefen.widget.BottomTipView;
import com.ixmefen.widget.CoverView;
import com.ixmefen.widget.CurveMenuView;
import com.ixmefen.widget.FlatRelativeLayout;
import com.ixmefen.widget.HomeCoverView;
import com.ixmefen.widget.MomentListAdapter;
import com.ixmefen.widget.TextMomentCommentView;
import com.ixmefen.widget.TopTipView;

import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;

public class HomeActivity extends Activity implements
        ActivityHost, OnUploadSucceed
{	
	/**
	 * Boolean extra. In onCreate a true value clears the task to SplashActivity and finishes; in
	 * onNewIntent it posts HomeRestartTask instead.
	 */
	public static final String EXTRA_QUIT = "quit";

    /**
     * Boolean extra. In onCreate it is forwarded to the deferred sign-in task; in onNewIntent a
     * true value calls refreshPendingMoment directly.
     */
    public static final String EXTRA_PENDING_MOMENT = "pending_moment";

    /**
     * 24 h × 60 min × 60 s × 1000 ms = 86,400,000 ms.
     */
    public static final long ONE_DAY_MILLIS = 86400000;

    /**
     * Built once, on the first showFeed call; null until then, so getCoverView and scrollToTop do
     * nothing before the feed exists.
     */
    private ListView listView = null;

    /**
     * Created in onResume and posted on the shared handler; onPause removes its callback and
     * detaches its parent view, and onDestroy also drops the reference.
     */
    private Timer.SwitchUserAvatar switchUserAvatarTimer_;

    /**
     * Created by updateTimeView and holds the cover's time view; onPause detaches the view so the
     * timer cannot write into a paused screen.
     */
    private Timer.UpdateCoverTime updateCoverTimer;

    /**
     * Created and first posted by enterNormalMode; onResume re-posts it only when it already
     * exists, so it never runs before normal mode is entered.
     */
    private Timer.HomeQuery homeQueryTimer;

    /**
     * Built on the first non-null showFeed call; later calls only swap the moment list into it.
     */
    MomentListAdapter adapter = null;

    /**
     * Duration in milliseconds of the bottom bar slide that accompanies the bottom tip appearing
     * or hiding.
     */
    private final int duration = 300;

    /**
     * Created once in initAfterSignIn with this activity as its success listener; onActivityResult
     * and setPhoto feed it the chosen photo, and onDestroy destroys it.
     */
    PictureCoverUploadHelper pictureUploadHelper;

    /**
     * -1 means unset; refreshContent then loads it from the server config.
     */
    private int homeMode = -1;

    /**
     * toggleMenu moves Menu_Close to Menu_Open_Updating and Menu_Open to Menu_Close_Updating, and
     * ignores taps while either updating state is set; toggleMenu itself never sets a settled
     * state again.
     */
    HomeMenuState menuState = HomeMenuState.Menu_Close;

    /**
     * Guards enterNormalMode and enterGuideMode so that each runs its setup once per switch,
     * although both checkAccountState and StateHolder notifications can call them.
     */
    private GuideMode pageState = GuideMode.NONE;

    /**
     * showFeed sets Step_First when it first builds the guide overlay; finishGuideStep only acts
     * once the step is Step_Second.
     */
    RegisterStep guideStep = RegisterStep.None;

    /**
     * Used by shareMoment to send the moment link, description and thumbnail.
     */
    WeixinShare weixinShare_;
	
	/**
	 * Order matters: init first builds the title bar and may enter normal mode, which creates the
	 * adapter; only then are the pending moment and the upload helper handled.
	 */
	final void initAfterSignIn(boolean hasPendingMoment)
	{
		IxmeFenLog.i("devtrace", "init before");
		// init may call checkAccountState, which can build the list and adapter that
		// refreshPendingMoment below needs.
		init();
		IxmeFenLog.i("devtrace", "init after");
		// Registers for push notices, handled in the NotificationDispatcher branch of onNotify;
		// onDestroy removes this observer.
		AppComponents.getInstance().getNotificationDispatcher().addObserver(this);
		
        // refreshPendingMoment does nothing while the adapter is still null; in that case showFeed
        // calls it again once it builds the adapter, so the pending moment is not lost.
        if (hasPendingMoment){
            refreshPendingMoment();
            IxmeFenLog.i("devtrace", "initOnCreate handlePendingMoment");
        }
        
        // The null check stops a repeated call from replacing a helper that may be holding a
        // chosen photo.
        if (pictureUploadHelper == null) {
            pictureUploadHelper = new PictureCoverUploadHelper(this);
            pictureUploadHelper.setOnUploadSucceed(this);
        }
        
        initMessageManager(this);	}
	
    /**
     * A null list is ignored. The first non-null call builds the list view, its cover header and
     * the bottom container; every later call only hands the new list to the existing adapter.
     */
    private void showFeed(ArrayList<ContentMoment> momentList) {
		if (null != momentList) {
            if (listView == null) {
                listView = new ListView(this);
                listView.setId(R.id.moments_list);
                listView.setDivider(null);
                listView.setDividerHeight(0);
                // A transparent cache colour hint and an empty selector keep rows from being
                // painted with a solid background while scrolling or when pressed.
                listView.setCacheColorHint(getResources().getColor(
                        android.R.color.transparent));
                listView.setSelector(new ColorDrawable(0));
                // The cover is added as a header, so list position 0 is always the cover and
                // scrollToTop returns to it.
                HomeCoverView headerView = new HomeCoverView(this);
                headerView.setId(R.id.home_cover);
                headerView.findViewById(R.id.avatar_area).setOnClickListener(
                        new HomeUserClickListener(this));
                listView.addHeaderView(headerView);
                // Both are filled right away; updateTimeView also schedules the per-minute refresh
                // of the time text.
                updateTimeView(headerView);
                updateHeaderTitle(headerView);
                
                // Clearing main also removes the spinner added by showProgressBar.
                RelativeLayout layout = (RelativeLayout) findViewById(R.id.main);
                layout.removeAllViews();
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                layout.addView(listView, params);
                
                // Inflated without a parent because where it is attached depends on the account
                // state below.
                final ViewGroup container = (ViewGroup) View.inflate(this,
                        R.layout.home_container, null);
                container.setId(R.id.container);
                final StateHolder state = AppComponents.getInstance()
                        .getStateHolder();
                // In GUIDE state the container sits inside a full-screen clickable frame added to
                // R.id.home, drawn with the guide background; tapping anywhere on it toggles the
                // menu. completeGuide later removes this frame and attaches a fresh container to
                // main.
                if (UserState.GUIDE == state.getState()) {
                    // A step that was already advanced is kept, so rebuilding does not restart the
                    // guide.
                    if (RegisterStep.None == guideStep) {
                        guideStep = RegisterStep.Step_First;
                    }
                    FrameLayout frame = new FrameLayout(this);
                    frame.setId(R.id.guide_layer);
                    frame.setClickable(true);
                    frame.setBackgroundResource(R.drawable.guide_menu);
                    android.widget.RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    ViewGroup home = (ViewGroup)this.findViewById(R.id.home);
                    home.addView(frame,frameParams);
                    frame.setOnClickListener(new HomeToggleMenuClickListener(this));
                    frame.addView(container);
                } else {
                    layout.addView(container);
                }
                
                // Must run after the container is attached, because bindContainerViews finds it by id
                // through the activity.
                bindContainerViews();
                
                // The top tip view lives inside the cover header, so it is looked up through the
                // list rather than the activity.
                View v = listView.findViewById(R.id.top_tip_view);
                v.setOnClickListener(new HomeFriendRequestClickListener(this));
            }
            
            // Requires an active user session; the adapter is built from it and the session's
            // user.
            if (adapter == null) {
                final UserSession activeUser = AppComponents.getInstance()
                        .getUserCache().getActiveUser();
                adapter = new MomentListAdapter(getApplicationContext(), true,
                        activeUser, activeUser.getUser(), false);
                // The adapter binds to the list and also becomes its scroll listener, so it sees
                // every scroll.
                adapter.bindList(momentList, listView, true);
                adapter.refreshNewMoments();
                listView.setAdapter(adapter);
                listView.setOnScrollListener(adapter);
                // The adapter exists from here on, so a pending moment requested earlier can now
                // be shown.
                refreshPendingMoment();
            } else {
                adapter.setMoments(momentList);
            }
        }
    }
    
    /**
     * Acts only in NORMAL state. A null or empty list hides the top tip; otherwise the show
     * animation plays only when the tip goes from hidden to visible, so repeated updates just
     * replace the users.
     */
    private void updateTopTip(ArrayList<User> users)
    {
        if (AppComponents.getInstance().getStateHolder().getState() == UserState.NORMAL) {
            TopTipView topTip = (TopTipView) findViewById(R.id.top_tip_view);
            if (topTip != null) {
                if (users == null || users.isEmpty()) {
                    topTip.setVisibility(View.GONE);
                } else {
                    if (topTip.getVisibility() != View.VISIBLE) {
                        topTip.setVisibility(View.VISIBLE);
                        Animation anim = AnimationUtils.loadAnimation(HomeActivity.this, R.anim.top_tip_show);
                        topTip.startAnimation(anim);
                    }
                    topTip.setUsers(users);
                }
            }
        }
    }
    
	/**
	 * Only the first item decides the tip: media items, friend requests and friend accepts produce
	 * none. Otherwise the count adds the pending contacts, e.g. 3 pending messages plus 2 queued
	 * users gives a tip for the first item's user with count 5.
	 */
	private void showNewMomentTip(ArrayList<UserBasedItem> items)
	{
	    if (items == null || items.isEmpty()) {
	        return;
	    }
	    
        UserBasedItem userItem = items.get(0);
	    if (userItem instanceof MomentMediaItem
	            || userItem instanceof FriendRequestItem
	            || userItem instanceof FriendAcceptItem){
	        // these items get no tip
	    } else {
            User friend = userItem.getUser();
            int nb = items.size();
            
            // count the pending contacts too.
            final UserSession activeUser = AppComponents.getInstance()
                    .getUserCache().getActiveUser();
            if (null != activeUser) {
                ArrayList<User> snsFriendList = activeUser.getPendingQueue()
                        .getUsers();
                if (null != snsFriendList) {
                    nb += snsFriendList.size();
                }
            }
            
            showBottomTip(friend, userItem.describe(this), nb);
	    }
	}

    /**
     * Acts only in NORMAL state. When the tip goes from hidden to visible it fades in and the
     * bottom bar slides from menu_gap_y pixels lower up to its place; an already visible tip only
     * gets new content.
     */
    private void showBottomTip(final User user, String title, final int count) {
        if (AppComponents.getInstance().getStateHolder().getState() == UserState.NORMAL) {
            BottomTipView bottomtip = (BottomTipView) findViewById(R.id.bottom_tip_view);
            if (bottomtip != null) {
                if (bottomtip.getVisibility() != View.VISIBLE) {
                    bottomtip.setVisibility(View.VISIBLE);
                    Animation anim = AnimationUtils.loadAnimation(HomeActivity.this, R.anim.bottom_tip_show);
                    bottomtip.startAnimation(anim);
                    int height = getResources().getDimensionPixelSize(R.dimen.menu_gap_y);
                    // Starts the bar height pixels below its final place and moves it up by that
                    // amount over duration milliseconds.
                    TranslateAnimation moveToUp = new TranslateAnimation(0, 0, height, 0);
                    moveToUp.setDuration(duration);

                    View menu = findViewById(R.id.bottom_bar);
                    menu.startAnimation(moveToUp);
                }
                bottomtip.setUserTip(user, title, count);
            }
        }
    }
	
    // Square thumbnail of a photo or video moment, or null.
	public static Bitmap getMomentBitmap(ContentMoment moment)
	{
	       Bitmap bm = null;
	        if (moment instanceof PhotoMoment) {
	            bm = ((PhotoMoment) moment).getPhotoData().getBitmap(ImageSize.SMALL);
	        } else if (moment instanceof VideoMoment) {
	            bm = ((VideoMoment) moment).getPayload().getThumbnail();
	        }
	        // Photos use the small image size and videos their thumbnail, both cropped to a
	        // 150-pixel square; any other moment type, or a missing bitmap, returns null.
	        if (bm != null) {
	            bm = ImageHelper.cutSquareBitmap(bm, 150);
	        }
	        return bm;
	}
	
	/**
	 * Writes the current time into the cover's update_time view and schedules updateCoverTimer for
	 * just after the next minute; a view of another type only logs the ClassCastException.
	 */
	private void updateTimeView(View parent)
    {
        if (parent != null){
            try {
                TextView timeView = (TextView) parent.findViewById(R.id.update_time);
                if (timeView != null) {
                    Date date = new Date();
                    timeView.setText(StringHelper.formatTimeInDay(getApplicationContext(), date));
                    if (updateCoverTimer == null) {
                        updateCoverTimer = new Timer.UpdateCoverTime();
                    }
                    updateCoverTimer.setTimeView(timeView);
                    // 下一分钟开始
                    AppComponents.getInstance().getHandler()
                            .postDelayed(updateCoverTimer, (61000 - date.getSeconds() * 1000));
                }
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
    }
    
	/**
	 * The share link is built from the moment owner's user id and the moment id; the thumbnail
	 * comes from getMomentBitmap and the text from the moment's content text.
	 */
	final void shareMoment(ContentMoment moment) {
        
        String moment_share_url = "http://m.moments.example/wxshare?uid=%1$d&mid=%2$d";
        String url = String.format(moment_share_url, moment.getUser().getUserId(), moment.getMomentID());
        
        Bitmap bm = getMomentBitmap(moment);
        String imgDescription = TextMomentCommentView.buildContentText(this, moment);
        // An image with no text gets a default title carrying the active user's name; with no
        // active session the description stays empty.
        if (TextUtils.isEmpty(imgDescription) && bm != null) {
            UserSession activeUser = AppComponents.getInstance()
                    .getUserCache().getActiveUser();
            if (!(null == activeUser)) {
                User user = activeUser.getUser();
                imgDescription = String.format(getResources().getString(R.string.share_pic_default_title), user.getName());
            }
        }

        // The share's boolean result decides which message showShareResult shows.
        boolean result = weixinShare_.share(url, imgDescription, bm, null);
        showShareResult(this, result, SnsPlatform.SNS_WEIXIN);
    }

    /**
     * On success the Weixin platform shows no message and any other platform gets the success
     * string with its platform name filled in; on failure the failure string is shown for every
     * platform.
     */
    public static void showShareResult(Context context, boolean result, SnsPlatform platform)
    {
        String msg = null;
        boolean isWeixinCircle = false;

        if (result) {
            String sns = null;
            int result_str_id = R.string.share_result_success;
            if (SnsPlatform.SNS_WEIXIN == platform) {
                isWeixinCircle = true;
            } else {
                sns = MomentDetailWrapper.getPlatformName(context, platform);
            }
            
            if (!isWeixinCircle) {
                msg = String.format(context.getResources().getString(result_str_id), sns);
            }
        } else {
            msg = context.getResources().getString(R.string.share_pic_failed_info);
        }
        
        if (msg != null) {
            Toaster.showToast(context.getApplicationContext(), msg, Toast.LENGTH_LONG);
        }
    }
    
    /**
     * Passes the application context rather than the activity, so the push service is not tied to
     * this activity's lifetime.
     */
    public static void initMessageManager(Context context) {
        // 注册推送服务
        MessageManager.getInstance().initialize(context.getApplicationContext());
    }

	/**
	 * Needs both an active session and a parent view. The area text comes from the user's last
	 * check-in area and city; an empty result leaves the previous text in place.
	 */
	private void updateHeaderTitle(View parent)
    {
        UserSession activeUser = AppComponents.getInstance().getUserCache().getActiveUser(); 
        if (activeUser != null && parent != null){
            try {
                TextView title = (TextView) parent.findViewById(R.id.area);
                if (title != null) {
                    User user = activeUser.getUser();
                    String area = JiaoyinActivity.formatAddress(this, user.getLastCheckInArea(), user.getLastCity(), 1);
                    
                    if (!TextUtils.isEmpty(area)) {
                        title.setText(area);
                    }
                }
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Chooses show or hide from menuState, then runs the matching animation on the menu
     * background. The background keeps its end position because of setFillAfter, and
     * HomeMenuAnimationListener is attached to that animation.
     */
    final void toggleMenu(View menuInner)
    {        
        CurveMenuView menu = (CurveMenuView) findViewById(R.id.curve_menu);
        View menu_bg = findViewById(R.id.nav_curve_menu);
        int animaId = R.anim.nav_curve_menu_in;
        if (menuState == HomeMenuState.Menu_Close) {
            menuState = HomeMenuState.Menu_Open_Updating;
            menu.show();
            animaId = R.anim.nav_curve_menu_in;
        } else if (menuState == HomeMenuState.Menu_Open) {
            menuState = HomeMenuState.Menu_Close_Updating;
            menu.hide();
            animaId = R.anim.nav_curve_menu_out;
        } else if (menuState == HomeMenuState.Menu_Open_Updating || menuState == HomeMenuState.Menu_Close_Updating) {
            return;
        }
        Animation anim = AnimationUtils.loadAnimation(HomeActivity.this, animaId);
        anim.setFillAfter(true);
        menu_bg.startAnimation(anim);
        anim.setAnimationListener(new HomeMenuAnimationListener(this));
    }
	
	/**
	 * Position 0 is the cover header added in showFeed.
	 */
	final void scrollToTop()
    {
        if (listView != null) {
            listView.setSelection(0);
        }
    }
		
	/**
	 * Same show and slide logic as showBottomTip, but fills the tip with a list of prompts from
	 * showEmptyTip instead of a single user.
	 */
	private void showBottomPrompt(List prompts)
	{
	    if (AppComponents.getInstance().getStateHolder().getState() == UserState.NORMAL) {
	        BottomTipView bottomtip = (BottomTipView) findViewById(R.id.bottom_tip_view);
	        if (bottomtip != null) {
	            if (bottomtip.getVisibility() != View.VISIBLE) {
	                bottomtip.setVisibility(View.VISIBLE);
	                Animation anim = AnimationUtils.loadAnimation(HomeActivity.this, R.anim.bottom_tip_show);
	                bottomtip.startAnimation(anim);
	                int height = getResources().getDimensionPixelSize(R.dimen.menu_gap_y);
	                TranslateAnimation moveToUp = new TranslateAnimation(0, 0, height, 0);
	                moveToUp.setDuration(duration);
	                
	                View menu = findViewById(R.id.bottom_bar);
	                menu.startAnimation(moveToUp);
            }
	            bottomtip.setSnsList(prompts);
	        }
	    }
	}

    /**
     * Wires the title bar buttons, then checks the account state, then starts loading the active
     * user; the load result comes back through the User branch of onNotify.
     */
    private void init()
    {
        FlatRelativeLayout mainlayout = (FlatRelativeLayout) findViewById(R.id.main_layout);
        mainlayout.setRightEdge(getResources().getDrawable(R.color.home_delete_shadow));
        mainlayout.setEdgeWidth(getResources().getDimensionPixelSize(R.dimen.edge_width));
        
        View menu = findViewById(R.id.open_menu);
        menu.setVisibility(View.VISIBLE);
        menu.setOnClickListener(new HomeOpenListMenuClickListener(this));
        
        View refresh = findViewById(R.id.refresh);
        refresh.setVisibility(View.VISIBLE);
        refresh.setOnClickListener(new HomeRefreshClickListener(this));
        IxmeFenLog.i("devtrace", "findViewById(R.id.title) before");
        findViewById(R.id.title).setOnClickListener(new HomeTitleClickListener(this));
        IxmeFenLog.i("devtrace", "findViewById(R.id.title) after");
       
        // checkAccountState returns false only when SIGN_IN cannot be resolved yet; the spinner
        // then stays until a StateHolder notification switches modes and removes it.
        if (!checkAccountState()) {
            showProgressBar();
            IxmeFenLog.i("devtrace", "showProgressBar");
        }
        
        // update active user info.
    	IxmeFenLog.i("devtrace", "update active user info before");
        final UserSession activeUser = AppComponents.getInstance()
        .getUserCache().getActiveUser(); 
    	if (activeUser != null) {
    		final User user = activeUser.getUser();
    		// Observing before load makes sure the load result reaches onNotify, which re-runs
    		// checkAccountState and refreshes the cover.
    		user.addObserver(this);
    		
    		user.load();
    		IxmeFenLog.i("devtrace", "activeUser update");
		}
    	
    }

	/**
	 * Runs once per switch to NORMAL: removes the spinner, shows the cached home moments (or an
	 * empty list), starts the home query timer and, when a sleep time is stored, opens the sleep
	 * screen.
	 */
	private void enterNormalMode()
	{
		if (pageState != GuideMode.NORMAL) {
		    pageState = GuideMode.NORMAL;
		    removeProgressBar();
		    final UserSession activeUser = AppComponents.getInstance()
		    .getUserCache().getActiveUser(); 
		    // Requires an active session; a null one would fail here.
		    ArrayList<ContentMoment> momentList = activeUser.getHomeMoments().getMoments();
		    if(null != momentList && momentList.size() > 0){
		    	showFeed(momentList);
		    }
		    else{
		    	showFeed(new ArrayList<ContentMoment>());
		    }

            // Created and posted only once per activity; onResume re-posts it after each pause.
            if (homeQueryTimer == null) {
                homeQueryTimer = new Timer.HomeQuery();
                AppComponents.getInstance().getHandler().post(homeQueryTimer);
            }
            
            // A nonzero stored sleep time sends the user straight to SleepActivity after the feed
            // is built.
            if(AppPreferences.getSleepTime(getApplicationContext()) != 0){
        		final Intent sleep = new Intent(getApplicationContext(),
        				SleepActivity.class);
        		toNext(sleep);
        	}
            
            // Starts location listening and refreshes social info and place categories once normal
            // mode is entered.
            AppComponents.getInstance().getLocationTracker().openCustomLocationListener();
            AppComponents.getInstance().getSnsInfoCache().refreshAllUserInfo();
            AppComponents.getInstance().getPlaceCategoryLoader().requestCategories();
        }
	}
	
	/**
	 * Acts only when the session's home moments are loaded and the adapter exists. It hides the
	 * new-moments banner and posts HomeRunnable 100 ms later on a Handler bound to the calling
	 * thread.
	 */
	private void refreshPendingMoment()
	{
	    final UserSession activeUser = AppComponents.getInstance()
        .getUserCache().getActiveUser();
	    if (activeUser != null && activeUser.getHomeMoments().getMoments() != null
	            && null != adapter) {
            adapter.hideNewMomentsBanner();
            new Handler().postDelayed(new HomeRunnable(this), 100);
		}
	}
	
	// Handles content depending on the account's state.
	private boolean checkAccountState() {

		IxmeFenLog.i("devtrace", "checkState");
		final StateHolder state = AppComponents.getInstance().getStateHolder();
		// SIGN_IN and GUIDE register for state changes, because the state can still move on;
		// NORMAL needs no observer. SIGN_IN returns false when resolveState gives null, so init
		// shows a spinner. Any other state fails the assertion.
		switch (state.getState()) {
		case SIGN_IN:
			IxmeFenLog.i("devtrace", "SIGN_IN");
			state.addObserver(this);
			if (state.resolveState(getApplicationContext()) == null) {
				return false;
			}
			break;
		case GUIDE:
			IxmeFenLog.i("devtrace", "GUIDE");
			state.addObserver(this);
            enterGuideMode();
            break;
		case NORMAL:
			IxmeFenLog.i("devtrace", "NORMAL");
            enterNormalMode();
            break;
		default:
			IxmeFenLog.i("devtrace", "default");
			IxmeFenLog.i("test",state.getState().toString());
			Assert.assertTrue(false);
			break;
		}
		return true;
	}
    
    /**
     * Returns the cover header, or null before showFeed has built the list.
     */
    private View getCoverView()
    {
        View coverView = null;
        if (listView != null) {
            coverView = listView.findViewById(R.id.home_cover);
        }
        return coverView;
    }
	
	/**
	 * Runs once per switch to GUIDE: removes the spinner and builds the feed with an empty list,
	 * which also builds the guide overlay in showFeed.
	 */
	private void enterGuideMode()
	{
		if (pageState != GuideMode.GUIDE) {
		    pageState = GuideMode.GUIDE;
            removeProgressBar();
            showFeed(new ArrayList<ContentMoment>());
        }
	}
	
    /**
     * Removing by id makes this safe to call when no spinner was added.
     */
    private void removeProgressBar()
    {
        final ViewGroup main = (ViewGroup) findViewById(R.id.main);
        View progressBar = main.findViewById(R.id.progress_bar_id);
        if (progressBar != null) {
            main.removeView(progressBar);
        }
    }
	
    /**
     * Sets the mode to 0 for the rest of this activity's life, so refreshContent always takes the
     * feed branch after this.
     */
    final void showLatestFeed()
    {
        homeMode = 0;
        refreshContent();
    }

    /**
     * Drops the session's avatar items before refreshing, so the tips are rebuilt from fresh data.
     */
    final void reloadUserMoments()
    {
        final UserSession activeUser = AppComponents.getInstance()
        .getUserCache().getActiveUser();
        if (null != activeUser) {
            activeUser.removeAvatarItems();
        }
        refreshContent();
    }

    /**
     * Drops the session's first item before refreshing.
     */
    final void reloadFromStart()
    {
    	final UserSession activeUser = AppComponents.getInstance()
        .getUserCache().getActiveUser();
    	if (null != activeUser) {
    		activeUser.removeItem(0);
		}
    	refreshContent();
    }
	
	/**
	 * Looks the container up through the activity, so it works whether the container sits in main
	 * or inside the guide layer. It wires the tip close button and body, the menu touch handlers,
	 * and points all eight tab and menu buttons at the one shared tabClickListener.
	 */
	private void bindContainerViews()
	{
		View v = findViewById(R.id.container);
        if (v != null) {
            BottomTipView tip = (BottomTipView) v.findViewById(R.id.bottom_tip_view);
            tip.findViewById(R.id.tip_close).setOnClickListener(new HomeTipDispatchListener(this, tip));
            tip.setOnClickListener(new HomeTipActionListener(this, tip));
            
            View left_menu = v.findViewById(R.id.left_menu);
            left_menu.setOnTouchListener(new HomeMenuTouchCloseListener(this, left_menu));
            View menu_open = v.findViewById(R.id.curve_menu);
            menu_open.setOnTouchListener(new HomeMenuTouchOpenListener(this, left_menu));
            
            v.findViewById(R.id.home_open_menu).setOnClickListener(tabClickListener);
            v.findViewById(R.id.home_city).setOnClickListener(tabClickListener);
            v.findViewById(R.id.home_refresh).setOnClickListener(tabClickListener);
            v.findViewById(R.id.home_moment).setOnClickListener(tabClickListener);
            // The curve menu entries and the bottom-left button are the ones the listener acts on.
            v.findViewById(R.id.home_menu_location).setOnClickListener(tabClickListener);
            v.findViewById(R.id.home_menu_add).setOnClickListener(tabClickListener);
            v.findViewById(R.id.home_menu_settings).setOnClickListener(tabClickListener);
            v.findViewById(R.id.home_content_bottom_left_button).setOnClickListener(tabClickListener);
        }
	}

    /**
     * Created with the activity and shared by the buttons that bindContainerViews wires up.
     */
    private View.OnClickListener tabClickListener = new HomeMenuClickListener(this);

	/**
	 * Only Step_Second moves to Completion; at any other step this does nothing.
	 */
	final void finishGuideStep()
	{
		if (RegisterStep.Step_Second == guideStep) {
            guideStep = RegisterStep.Completion;
            completeGuide();
        }
	}

    /**
     * Two options, sleep and change pages, in that order; HomeSleepDialogListener receives the
     * chosen index.
     */
    final void showOptionsDialog()
    {
        CharSequence[] options = new CharSequence[2];
        options[0] = getString(R.string.dialog_sleep);
        options[1] = getString(R.string.dialog_change_pages);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_into_sleep);
        builder.setItems(options, new HomeSleepDialogListener(this));
        builder.show();
    }
	
    /**
     * mapsAvailable picks the post screen built on that map library, otherwise the AMap one;
     * "edit" is always true.
     */
    final void openPostMoment()
	{
		Class<?> postMomentClass = JYApplication.mapsAvailable ? PostMomentActivity.class
		        : AGaoDePostMoment.class;
		final Intent createMoment = new Intent(getApplicationContext(),
		        postMomentClass);
		createMoment.putExtra("edit", true);
		toNext(createMoment);
	}
	
	/**
	 * mapsAvailable picks the location screen built on that map library; "for_result" false opens
	 * it as a plain navigation.
	 */
	final void openLocation()
	{
        Intent intent = new Intent();
        if (JYApplication.mapsAvailable) {
            intent.setClass(getApplicationContext(), LocationActivity.class);
            
        } else {
            intent.setClass(getApplicationContext(), PlaceAmapActivity.class);
        }
        intent.putExtra("for_result", false);
        toNext(intent);
	}
	
    /**
     * Hides the tip at once, with no fade, and slides the bottom bar down from menu_gap_y pixels
     * above into its place; a tip that is already hidden is left alone.
     */
    final void hideBottomTip()
    {
        View v = findViewById(R.id.bottom_tip_view);
        if (v != null && v.getVisibility() == View.VISIBLE) {
            v.setVisibility(View.GONE);
            int height = getResources().getDimensionPixelSize(R.dimen.menu_gap_y);
            TranslateAnimation moveToUp = new TranslateAnimation(0, 0, -height, 0);
            moveToUp.setDuration(duration);
        
            View menu = findViewById(R.id.bottom_bar);
            menu.startAnimation(moveToUp);
        }
    }
	
	/**
	 * Needs an active session. It always refreshes the top tip, then either shows the server
	 * announcement or runs the feed branch, depending on homeMode.
	 */
	private void refreshContent()
	{
		final UserSession activeUser = AppComponents.getInstance()
                .getUserCache().getActiveUser();
		if (activeUser != null) {
			// Starts the top list sync on every refresh; its result reaches the
			// SharedByWaitingSync branch of onNotify.
			observeTopList();
			
			SharedByWaitingSync topList = activeUser.getSharedStore();
			if (topList != null) {
                updateTopTip(topList.getUsers());
            }
			
			// -1 means the mode was never set. It is read once from the server config, and
			// showLatestFeed forces 0.
			if(-1 == homeMode)
				homeMode = AppComponents.getInstance().getServerConfig().getHomeMode();
            // A nonzero mode shows only the server announcement, and only when both its head URL
            // and content are non-empty; bottom and feed syncs are not started.
            if (homeMode != 0) {
                String headUrl = AppComponents.getInstance().getServerConfig().getTipHeadUrl();
                String content = AppComponents.getInstance().getServerConfig().getTipContent();
                if (!TextUtils.isEmpty(headUrl) && !TextUtils.isEmpty(content)) {
                    showTipIfValid(headUrl, content);
                }
            } else {

				// Mode 0 starts the bottom list and feed syncs, then picks one tip: pending
				// messages first, else the first queued contact, else the empty-state prompts.
				observeBottomList();
				observeFeedList();

				ArrayList<UserBasedItem> feedList = activeUser
						.getSessionData().getPendingMessages();
				if (feedList != null && !feedList.isEmpty()) {
					showNewMomentTip(feedList);
					// Returning here keeps the contact tip from replacing the new-moment tip.
					return;
				} 
				
				if (activeUser != null) {
					// show last time contacted.
					ArrayList<User> contactList = activeUser
							.getPendingQueue().getUsers();
					int nb = 0;
					if (contactList != null) {
						nb = contactList.size();
					}

					// No queued contacts falls back to the prompt list; e.g. 3 queued contacts
					// show a tip naming the first one with count 3.
					if (nb == 0) {
						showEmptyTip();
					} else {
						User contactUser = contactList.get(0);
						String title = String.format(
								getResources().getString(R.string.info_contact_friend),
								contactUser.getName());
						showBottomTip(contactUser, title, nb);
					}
				}
            }
		}
	}

	/**
	 * Hides the bottom tip when the session has no pending items or collectItems yields none;
	 * otherwise shows the collected prompts.
	 */
	private void showEmptyTip()
    {
        final UserSession activeUser = AppComponents.getInstance()
                .getUserCache().getActiveUser();
        if (activeUser != null) {
            List items = activeUser.getPendingItems();
            if (items == null || items.isEmpty()) {
                hideBottomTip();
            } else {
                items = activeUser.collectItems(this);
                if (items == null || items.isEmpty()) {
                    hideBottomTip();
                } else {
                    showBottomPrompt(items);
                }
            }
        }
    }

    /**
     * Registers this activity on the shared store, then starts its sync; the result reaches the
     * SharedByWaitingSync branch of onNotify.
     */
    private void observeTopList()
    {
        final UserSession activeUser = AppComponents.getInstance().getUserCache().getActiveUser(); 
        if(activeUser != null) {
            activeUser.getSharedStore().addObserver(this);
            activeUser.getSharedStore().startSync();
        }
    }

    /**
     * Registers this activity on the pending queue, then starts its sync; the result reaches the
     * VisitedFriendsSync branch of onNotify.
     */
    private void observeBottomList()
    {
        final UserSession activeUser = AppComponents.getInstance().getUserCache().getActiveUser(); 
        if(activeUser != null) {
            activeUser.getPendingQueue().addObserver(this);
            activeUser.getPendingQueue().startSync();
        }
    }

    /**
     * Registers this activity on the session data, then starts its fetch; the result reaches the
     * SessionData branch of onNotify.
     */
    private void observeFeedList()
    {
        final UserSession activeUser = AppComponents.getInstance().getUserCache().getActiveUser(); 
        if(activeUser != null) {
            activeUser.getSessionData().addObserver(this);
            activeUser.getSessionData().startFetch();
        }
    }

    /**
     * A null user, or a cover that does not exist yet, is ignored.
     */
    private void updateCover(User user)
    {
        if (user != null) {
            CoverView cover = (CoverView) getCoverView();
            if (cover != null) {
                cover.setUser(user);
            }
        }
    }

    /**
     * Same show and slide logic as showBottomTip, but fills the tip with the server announcement's
     * head image URL and text.
     */
    private void showBottomTipText(String headUrl, String content)
    {
        if (AppComponents.getInstance().getStateHolder().getState() == UserState.NORMAL) {
            BottomTipView bottomtip = (BottomTipView) findViewById(R.id.bottom_tip_view);
            if (bottomtip != null) {
                if (bottomtip.getVisibility() != View.VISIBLE) {
                    bottomtip.setVisibility(View.VISIBLE);
                    Animation anim = AnimationUtils.loadAnimation(HomeActivity.this, R.anim.bottom_tip_show);
                    bottomtip.startAnimation(anim);
                    int height = getResources().getDimensionPixelSize(R.dimen.menu_gap_y);
                    TranslateAnimation moveToUp = new TranslateAnimation(0, 0, height, 0);
                    moveToUp.setDuration(duration);

                    View menu = findViewById(R.id.bottom_bar);
                    menu.startAnimation(moveToUp);
                }
                bottomtip.showAnnouncement(headUrl, content);
            }
        }
    }

    /**
     * Shows the announcement only when both the head URL and the content are non-empty.
     */
    private void showTipIfValid(String headUrl, String content)
    {
        if (!TextUtils.isEmpty(headUrl) && !TextUtils.isEmpty(content)) {
            showBottomTipText(headUrl, content);
        }
    }
	
	/**
	 * Replaces everything in main with a centred large spinner whose id lets removeProgressBar
	 * find it; showFeed's own clear of main also removes it.
	 */
	private void showProgressBar()
    {
        ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
        progressBar.setId(R.id.progress_bar_id);
        RelativeLayout main = (RelativeLayout) findViewById(R.id.main);
        main.removeAllViews();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT); 
        main.addView(progressBar, params);
    }

    /**
     * This host offers no AMap activity.
     */
    @Override
	public AMapActivity attachAMapActivity() {
		return null;
	}

	/**
	 * The host hands out this activity itself.
	 */
	@Override
	public Activity attachActivity() {
		return this;
	}

	/**
	 * This host offers no map activity.
	 */
	@Override
	public MapActivity attachMapActivity() {
		return null;
	}
	
	/**
	 * When the guide layer exists, its container is discarded with the layer, a fresh container is
	 * inflated into main and rewired, the user's guide step is stored as 0, and the state is
	 * resolved again, which may notify NORMAL. refreshContent runs in every case.
	 */
	public void completeGuide()
    {
        final ViewGroup layer = (ViewGroup) findViewById(R.id.guide_layer);
        if (null != layer) {
            View v = layer.findViewById(R.id.container);
            if (v != null) {
                layer.removeView(v);
                ViewGroup parent = (ViewGroup)layer.getParent();
                parent.removeView(layer);
                
                final ViewGroup container = (ViewGroup) View.inflate(this, R.layout.home_container, null);
                container.setId(R.id.container);
                
                RelativeLayout home = (RelativeLayout) findViewById(R.id.main);
                home.addView(container);
                
                bindContainerViews();
                
                final UserSession activeUser = AppComponents.getInstance()
                        .getUserCache().getActiveUser(); 
                if(activeUser != null){
                    User user = activeUser.getUser();
                    if (user != null) {
                        AppPreferences.setBeginnersGuideStep(this, user.getUserId(), 0);
                    }
                }
                
                AppComponents.getInstance().getStateHolder().resolveState(getApplicationContext());
            }
        }
        refreshContent();
    }
    
    /**
     * For request 1, any result other than RESULT_OK clears the helper's photo so a cancelled pick
     * is not uploaded; every result is then passed to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            final Intent result) {
        switch (requestCode) {
        case 1:
            if (android.app.Activity.RESULT_OK != resultCode) {
                if (pictureUploadHelper != null) {
                    pictureUploadHelper.setPhoto(null);
                }
            }
            break;
        default:
            break;
        }
        super.onActivityResult(requestCode, resultCode, result);
    }
    
    
    /**
     * Reads the quit and pending-moment flags, sets the layout, and defers the rest of the setup
     * until sign-in is ensured.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Checks for an app update with the automatic popup turned off, so HomeUpdateListener
        // decides how to show the result.
        UmengUpdateAgent.update(this);
        UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent.setUpdateListener(new HomeUpdateListener(this));
        Intent intent = null;
        // A restored bundle is read as is; on a fresh start the launch intent's extras are read
        // through the same variable, so both paths check the same two flags.
        if (savedInstanceState != null) {
            intent = null;
        } else {
            intent = getIntent();
            savedInstanceState = intent.getExtras();
        }
        
        boolean hasPendingMoment = false;
        if (savedInstanceState != null) {
            if (savedInstanceState.getBoolean(EXTRA_QUIT, false)) {
            	IxmeFenLog.i("devtrace", "quit");
                // Quitting clears the task down to the splash screen and stops before any view is
                // built.
                navigateClearTaskTo(SplashActivity.class);
                finish();
                return;
            }
            hasPendingMoment = savedInstanceState.getBoolean(EXTRA_PENDING_MOMENT, false);
        }
        
        // bind view
        setContentView(R.layout.home);
        super.ensureSignedIn(new HomeDelayedRefreshTask(this, hasPendingMoment));
    }
    
    /**
     * Inflates the home menu; onPrepareOptionsMenu decides whether it is shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }
    
    /**
     * Unregisters from the state holder and the dispatcher, detaches the adapter, removes each
     * timer's pending callback from the shared handler, clears the views they hold and drops them,
     * and destroys the upload helper.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        
        AppComponents.getInstance().getStateHolder().removeObserver(this);
        AppComponents.getInstance().getNotificationDispatcher().removeObserver(this);
        
        if (listView != null) {
            listView.setAdapter(null);
        }
        
        if (switchUserAvatarTimer_ != null) {
            AppComponents.getInstance().getHandler()
                    .removeCallbacks(switchUserAvatarTimer_);
            switchUserAvatarTimer_.setListViewParent(null);
            switchUserAvatarTimer_ = null;
        }

        if (updateCoverTimer != null) {
            AppComponents.getInstance().getHandler()
                    .removeCallbacks(updateCoverTimer);
            updateCoverTimer.setTimeView(null);
            updateCoverTimer = null;
        }
        
        if (homeQueryTimer != null) {
            AppComponents.getInstance().getHandler()
                    .removeCallbacks(homeQueryTimer);
            homeQueryTimer = null;
        }
        
        if (pictureUploadHelper != null) {
            pictureUploadHelper.destroy();
            pictureUploadHelper.setOnUploadSucceed(null);
            pictureUploadHelper = null;
        }
    }
    
    
    /**
     * A quit extra posts the restart task; otherwise a pending-moment extra refreshes the pending
     * moment. A missing bundle does nothing.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            if (bundle.getBoolean(EXTRA_QUIT, false)) {
                new Handler().post(new HomeRestartTask(this));
            } else if (bundle.getBoolean(EXTRA_PENDING_MOMENT, false)) {
                refreshPendingMoment();
            }
        }
    }
    
    /**
     * Dispatches on the kind of observable that fired; each branch casts the notification to the
     * type that observable sends. Returns true for a GUIDE state change, for dispatcher notices,
     * and for the Moment task branch on progress or success; the other paths fall through to
     * false.
     */
    @Override
    public boolean onNotify(
            UpdatableObservable observableNotifier,
            Object notification) {
        super.onNotify(observableNotifier, notification);
        if (observableNotifier instanceof StateHolder) {
            // StateHolder notifications carry the new UserState.
            final UserState value = (UserState) notification;
            switch (value) {
            case GUIDE:
                enterGuideMode();
                // GUIDE returns at once, while NORMAL breaks and falls through to the final false.
                return true;
            case NORMAL:
                enterNormalMode();
                break;
            default:
                IxmeFenLog.i("test",value.toString());
                Assert.assertTrue(false);
                break;
            }
        } else if (observableNotifier instanceof User){
            try {
                User user = (User) observableNotifier;
                ProtocolCallback callback = (ProtocolCallback) notification;
                // A successful user load re-runs checkAccountState, which may now enter a mode,
                // then refreshes the cover user and the area header.
                if (callback.getResultState() == ResultState.SUCCESS) {
                    checkAccountState();
                    
                    try {
                        CoverView cover = (CoverView) getCoverView();
                        if (cover != null) {
                            cover.setUser(user);
                        }
                    } catch (ClassCastException e) {
                        e.printStackTrace();
                    }
                    // The loaded profile carries the last check-in that the header names.
                    updateHeaderTitle(getCoverView());
                }
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        } else if (observableNotifier instanceof NotificationDispatcher) {
            if (notification instanceof TypedNotice) {
                final TypedNotice notice = (TypedNotice) notification;
                // Bit 1 of a notice's kind refreshes the adapter's new-moments state.
                if ((notice.kind & 1) != 0) {
                    if (adapter != null) {
                        adapter.refreshNewMoments();
                    }
                }
                return true;
            }
            
            if (notification instanceof TypedEvent) {
                TypedEvent event = (TypedEvent) notification;
                // Each bit of the event's kind restarts one sync: 1 the top list, 2 the bottom
                // list, 4 the feed. E.g. kind 5 (1 | 4) restarts the top list and the feed,
                // leaving the bottom list alone.
                if ((event.kind & 1) != 0) {
                    observeTopList();
                }
                if ((event.kind & 2) != 0) {
                    observeBottomList();
                }
                if ((event.kind & 4) != 0) {
                    observeFeedList();
                }
                
            }
            return true;
        } else if (observableNotifier instanceof VisitedFriendsSync) {
            // give tip
            try {
                // On success with queued contacts, the count adds the pending messages, e.g. 2
                // contacts plus 3 messages gives 5, and the tip names the first contact; a
                // notification of another type is ignored.
                ProtocolCallback callback = (ProtocolCallback) notification;
                if (callback.getResultState() == ResultState.SUCCESS) {
                    VisitedFriendsSync bottomList = (VisitedFriendsSync) observableNotifier;
                    ArrayList<User> contactList = bottomList.getUsers();
                    
                    if (contactList != null && !contactList.isEmpty()) {
                        int nb = contactList.size();
                        final UserSession activeUser = AppComponents.getInstance()
                                .getUserCache().getActiveUser();
                        if (activeUser != null) {
                            ArrayList<UserBasedItem> feedList = activeUser.getSessionData().getPendingMessages();
                            if (feedList != null) {
                                nb += feedList.size();
                            }
                        }
    
                        User contactUser = contactList.get(0);
                        String title = String.format(getResources().getString(R.string.info_contact_friend), contactUser.getName());
                        showBottomTip(contactUser, title, nb);
                    }
                }
            } catch (ClassCastException e) {
            }
        } else if (observableNotifier instanceof SessionData) {
            // new moment tip
            try {
                // A successful fetch passes the pending messages to showNewMomentTip; a
                // notification of another type is ignored.
                ProtocolCallback callback = (ProtocolCallback) notification;
                if (callback.getResultState() == ResultState.SUCCESS) {
                    SessionData manager = (SessionData) observableNotifier;
                    showNewMomentTip(manager.getPendingMessages());
                }
            } catch (ClassCastException e) {
            }
        } else if (observableNotifier instanceof SharedByWaitingSync) {
            try {
                // A successful sync shows or hides the top tip from the store's users; a
                // notification of another type is ignored.
                ProtocolCallback callback = (ProtocolCallback) notification;
                if (callback.getResultState() == ResultState.SUCCESS) {
                    SharedByWaitingSync topList = (SharedByWaitingSync) observableNotifier;
                    if (topList != null) {
                        updateTopTip(topList.getUsers());
                    }
                }
            } catch (ClassCastException e) {
            }
        } else if (observableNotifier instanceof Moment) {
            
            // A successful moment callback refreshes the home tips.
            if (notification instanceof ProtocolCallback) {
                final ProtocolCallback callback = (ProtocolCallback) notification;
                if (callback.getResultState() == ResultState.SUCCESS) {
                    refreshContent();
                }
            }else if (notification instanceof ApiTaskApi){
            	UpdateRequest updateRequest =(UpdateRequest) notification;
            	if(updateRequest.getResult() == ResultCode.PROGRESS || updateRequest.getResult() == ResultCode.SUCCESS)       
					return true;
            	return false;
            }
            
        }
        IxmeFenLog.i("devtrace", "HomeActivity onNotify");
        return false;
    }
    
    /**
     * Menu ids are routed to the matching actions; unknown ids go to the superclass and return its
     * result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
        case R.id.menu_refresh:
            showLatestFeed();
            break;
        case R.id.location:
            openLocation();
            break;
        case R.id.filters:
            showAlert(item);
            break;
        case R.id.settings:
            openSettings(item);
            break;
        case R.id.create:
            openPostMoment();
            break;
        default:
            result = super.onOptionsItemSelected(item);
            break;
        }
        return result;
    }
    
    /**
     * Removes each timer's pending callback and detaches the views they hold, but keeps the
     * objects so onResume can post them again.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        
        if (switchUserAvatarTimer_ != null) {
            AppComponents.getInstance().getHandler()
                    .removeCallbacks(switchUserAvatarTimer_);
            switchUserAvatarTimer_.setListViewParent(null);
        }
        
        if (updateCoverTimer != null) {
            AppComponents.getInstance().getHandler()
                    .removeCallbacks(updateCoverTimer);
            updateCoverTimer.setTimeView(null);
        }
        
        if (homeQueryTimer != null) {
            AppComponents.getInstance().getHandler()
                    .removeCallbacks(homeQueryTimer);
        }

    }
    
    /**
     * Returning false outside NORMAL keeps the options menu from opening during sign-in or the
     * guide.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        
        if (AppComponents.getInstance().getStateHolder().getState() == UserState.NORMAL) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Restarts the timers, refreshes the cover and header, hands the adapter the session's latest
     * home moments and, in NORMAL state, refreshes the tips and turns location listening back on.
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        try {
            // The avatar timer is created only if missing, re-bound to main and posted again,
            // since onPause detached it.
            if (switchUserAvatarTimer_ == null) {
                switchUserAvatarTimer_ = new Timer.SwitchUserAvatar();
            }
            switchUserAvatarTimer_.setListViewParent((ViewGroup) findViewById(R.id.main));
            AppComponents.getInstance().getHandler().post(switchUserAvatarTimer_);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        // Re-attaches the cover time view that onPause cleared from the timer and schedules it
        // again.
        updateTimeView(getCoverView());
        updateHeaderTitle(getCoverView());
        
        if (homeQueryTimer != null) {
            AppComponents.getInstance().getHandler().post(homeQueryTimer);
        }
        
        final UserSession activeUser = AppComponents.getInstance().getUserCache().getActiveUser();
        if (adapter != null && activeUser != null) {
            // Gives the adapter the session's latest home moments, which may have changed while
            // paused.
            adapter.applyMomentResult(activeUser.getHomeMoments());
        }

        if (activeUser != null){
            try {
                CoverView cover = (CoverView) getCoverView();
                if (cover != null) {
                    cover.setUser(activeUser.getUser());
                }
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
            // Tips are refreshed only in NORMAL state, matching the state checks in the show
            // methods.
            if (AppComponents.getInstance().getStateHolder().getState() == UserState.NORMAL) {
                refreshContent();
            }
        }
        
        if (AppComponents.getInstance().getStateHolder().getState() == UserState.NORMAL) {
        	AppComponents.getInstance().getLocationTracker().openCustomLocationListener();
        }
        
        // Redraws the visible rows so they reflect the data applied above.
        if (listView != null) {
            listView.invalidateViews();
        }
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }
    
    /**
     * A finished picture or cover upload reloads the cover from the active user; any other purpose
     * is ignored.
     */
    @Override
    public void onSucceed(PhotoFor pf) {
        switch (pf) {
        case FOR_PICTURE:
        case FOR_COVER:
            UserSession session = AppComponents.getInstance().getUserCache().getActiveUser();
            if (session != null) {
                updateCover(session.getUser());
            }
            break;
        default:
            break;
        }
    }
    
    /**
     * Forwards the chosen photo path to the upload helper, if one exists.
     */
    @Override
    public void setPhoto(String path)
    {
        if (pictureUploadHelper != null) {
            pictureUploadHelper.setPhoto(path);
        }
    }
}

/*
 * Shows one user's profile as a list view with two headers and the user's moments as rows. The
 * first header is a cover with name, check-in address and day, photo and check-in counts; the
 * second is a relation panel. onCreate reads the user id and, once signed in, initUser and
 * loadUser take the User from the cache, build the list through refreshUserList and setUserList,
 * and start a load whose result comes back through onNotify. refreshView redraws the headers from
 * the user's relationship, keeping the last one drawn in currentRelation, and for relations whose
 * feed is hidden it posts refreshRunnable again after a second. Share counts from CountLoader and
 * friend-request results also arrive through onNotify.
 */
package com.xd.jiaoyin;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmefen.app.Activity;
import com.ixmefen.app.MapActivity;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.moment.ActivityHost;
import com.ixmefen.moment.CountLoader;
import com.ixmefen.moment.FriendAddUpdate;
import com.ixmefen.moment.FriendListUpdate;
import com.ixmefen.moment.RelationType;
import com.ixmefen.moment.UpdatableObservable;
import com.ixmefen.moment.User;
import com.ixmefen.moment.UserSession;
import com.ixmefen.protocol.ProtocolCallback;
import com.ixmefen.protocol.ResultState;
import com.ixmefen.h.request.PayloadRequest;
import com.ixmefen.utility.CalendarHelper;
import com.ixmefen.utility.City;
import com.ixmefen.utility.CityArea;
import com.ixmefen.utility.Date;
import com.ixmefen.utility.DisplayHelper;
import com.ixmefen.utility.PictureCoverUploadHelper;
import com.ixmefen.utility.Timer;
import com.ixmefen.widget.CoverView;
import com.ixmefen.widget.FlatRelativeLayout;
import com.ixmefen.widget.JiaoyinCoverView;
import com.ixmefen.widget.MomentListAdapter;

import java.util.ArrayList;
import java.util.Calendar;

import junit.framework.Assert;

public class JiaoyinActivity extends Activity
		implements ActivityHost,PictureCoverUploadHelper.OnUploadSucceed {
	/**
	 * Key for the user id in both the launching intent's extras and the saved instance state;
	 * onCreate, onSaveInstanceState and isSelfIntent all read it.
	 */
	public static String USER_ID_KEY = "user_id";
	public boolean isFromPush = false;
	/**
	 * Delay in milliseconds before refreshRunnable runs again after scheduleRefresh.
	 */
	public static final long DEFAULT_DURATION = 1000L;
	/**
	 * Posted on the shared handler in onResume with the list wrapper as its parent, and removed in
	 * onPause and onDestroy.
	 */
	private Timer.SwitchUserAvatar switchUserAvatarTimer_;
	private ListView listView = null;
	private MomentListAdapter feedAdapter = null;
	User user = null;
	private ProgressDialog progressDialog = null;
	/**
	 * Relationship last drawn by refreshView; while the user's relationship still equals it,
	 * refreshView returns before rebuilding the relation panel and cover.
	 */
	private RelationType currentRelation = null;
	private Runnable refreshRunnable;
	/**
	 * Created on the first observeShareCount for the user loaded at that time and reused
	 * afterwards; its results reach onNotify.
	 */
	private CountLoader shareCounter;
	PictureCoverUploadHelper pictureUploader;
	private android.view.View.OnClickListener calendarClickListener = new OpenCalendarClickListener(this);
	private android.view.View.OnClickListener photoWallClickListener = new OpenPhotoWallClickListener( this);
	private android.view.View.OnClickListener photoMapClickListener = new OpenPhotoMapClickListener(this);
	/**
	 * Null moments mean the feed is not viewable: an empty list is bound and refreshNewMoments is
	 * skipped, whereas an empty non-null list still triggers the refresh.
	 */
	private void setUserList(ArrayList moments) {
		boolean refresh = true;
		if (moments == null) {
			moments = new ArrayList();
			refresh = false;
		}
		// The list and its two headers are built only once and reused by later calls. Header order
		// matters: the cover is added first and the relation panel second, and getCoverView and
		// updateRelationView find them by id inside the list.
		if (listView == null) {
			listView = new ListView(this);
			listView.setId(R.id.list_view);
			listView.setDivider(null);
			listView.setDividerHeight(0);
			listView.setCacheColorHint(getResources().getColor(
					android.R.color.transparent));
			JiaoyinCoverView coverView = new JiaoyinCoverView(this);
			coverView.setId(R.id.cover_view);
			// Height is set to the screen width, so the cover header is as tall as the screen is
			// wide.
			coverView.setLayoutParams(new ListView.LayoutParams(
					ListView.LayoutParams.MATCH_PARENT, DisplayHelper
							.getScreenSize(this).width));
			listView.addHeaderView(coverView, null, false);
			RelativeLayout relationWrapper = new RelativeLayout(this);
			RelativeLayout relationContent = new RelativeLayout(this);
			final int padding = getResources().getDimensionPixelSize(
					R.dimen.relation_padding);
			final int padding_top = getResources().getDimensionPixelSize(
					R.dimen.relation_padding_top);
			relationContent.setPadding(padding, padding_top, padding,
					padding_top);
			relationContent.setId(R.id.relation_content);
			relationContent.setBackgroundColor(getResources().getColor(R.color.relation_bg));
			RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			layout.setMargins(0, 0, 0, 5);
			relationContent.setLayoutParams(layout);
			relationWrapper.addView(relationContent);
			LayoutInflater inflater = LayoutInflater.from(this);
			View relationDivider = inflater.inflate(R.layout.divider, null);
			relationDivider.setId(R.id.relation_divider);
			RelativeLayout.LayoutParams dividerLayout = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// The divider is pinned to the wrapper's bottom, below the relation content, whose 5
			// px bottom margin leaves room for it.
			dividerLayout
					.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			relationDivider.setLayoutParams(dividerLayout);
			relationWrapper.addView(relationDivider);
			listView.addHeaderView(relationWrapper, null, false);
			// Whatever the wrapper held before is removed so the list fills it alone.
			RelativeLayout contentWrapper = (RelativeLayout) findViewById(R.id.list_view_wrapper);
			contentWrapper.removeAllViews();
			RelativeLayout.LayoutParams contentLayout = new RelativeLayout.LayoutParams(
					ListView.LayoutParams.MATCH_PARENT,
					ListView.LayoutParams.MATCH_PARENT);
			contentWrapper.addView(listView, contentLayout);
		}
		// The adapter is also created once, with the active session and the profile user; it
		// refreshes only when real moments were given, and refreshView then fills the headers.
		// Later calls only swap the moment list.
		if (feedAdapter == null) {
			UserSession userSession = AppComponents.getInstance().getUserCache().getActiveUser();
			feedAdapter = new MomentListAdapter(getApplicationContext(),
					false, userSession, this.user,false);
			feedAdapter.bindList(moments, listView, false);
			if (refresh)
				feedAdapter.refreshNewMoments();
			listView.setAdapter(feedAdapter);
			listView.setOnScrollListener(feedAdapter);
			refreshView();
		} else {
			feedAdapter.setMoments(moments);
		}
	}


	/**
	 * Builds a display address from city and area. Type 0 with both names gives "city  area" (two
	 * spaces), and type 1 puts the recently-checked-in text first and joins the names with the dun
	 * string. When only one of city or area is non-null, type 1 adds that prefix and any other
	 * type gives the bare name. An empty name, both null, or any type other than 0 or 1 with both
	 * present gives an empty string; for example, type 0 with city A and area B gives "A  B".
	 */
	public static String formatAddress(Context context, CityArea area,
			City city, int type) {
		StringBuffer addressBuffer = new StringBuffer();
		if (city != null && area != null) {
			String cityName = city.getCityName();
			String areaName = area.getAreaName();
			if (!TextUtils.isEmpty(cityName) && !TextUtils.isEmpty(areaName)) {

				if (type == 0) {
					addressBuffer.append(cityName);
					addressBuffer.append("  ");
					addressBuffer.append(areaName);
				} else if (1 == type) {
					addressBuffer.append(context
							.getString(R.string.recently_checked_in_at));
					addressBuffer.append(cityName);
					addressBuffer.append(context.getString(R.string.dun));
					addressBuffer.append(areaName);
				}
			}

		} else if (area != null) {
			String areaName = area.getAreaName();
			if (!TextUtils.isEmpty(areaName)) {
				if (1 == type) {
					addressBuffer.append(context.getResources().getString(
							R.string.recently_checked_in_at));	
				}					
				addressBuffer.append(areaName);
			}
		} else if (city != null) {
			String cityName = city.getCityName();
			if (!TextUtils.isEmpty(cityName)) {
				if (1 == type) {
					addressBuffer.append(context.getResources().getString(
							R.string.recently_checked_in_at));
				}				
				addressBuffer.append(cityName);
			}
		}
		return addressBuffer.toString();
	}

	/**
	 * Null or empty names leave the view's current text unchanged.
	 */
	private void setUserName(String name) {
		if (name != null && !name.isEmpty()) {
			TextView nameView = (TextView) findViewById(R.id.user_name_text_view);
			nameView.setText(name);
		}

	}

	/**
	 * True when the intent targets this same activity class for the user already shown. A missing
	 * extra reads as 0 and getTargetUserId returns 0 with no user, so those two cases match as
	 * well. navigateForResult and toNext drop such intents.
	 */
	private boolean isSelfIntent(Intent intent) {
		String className = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
		if (!TextUtils.isEmpty(className)) {
			if (className.equals(this.getClass().getName())) {
				long userId = intent.getLongExtra(USER_ID_KEY, 0);
				if (getTargetUserId() == userId) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Rebuilds the relation panel. Strangers get a button bound to ActivityToggleClickListener,
	 * and SHARED_BY or SHARED_BY_WARTING get one bound to ActivityRefreshClickListener; both of
	 * these start a share count load. SHARED_TO shows a waiting text with no button, and any other
	 * relation hides the panel and divider. Requires listView to exist.
	 */
	private void updateRelationView(RelationType relation) {
		ViewGroup relationContent = (ViewGroup) listView
				.findViewById(R.id.relation_content);
		if (relationContent != null) {
			relationContent.removeAllViews();
			if (RelationType.STRANGER == relation) {
				setRelationVisible(true);
				LayoutInflater inflator = LayoutInflater.from(this);
				inflator.inflate(R.layout.relation_stranger, relationContent);
				observeShareCount();
				TextView relationTextView = (TextView) relationContent
						.findViewById(R.id.relation_text_view);
				if (relationTextView != null) {
					relationTextView.setText(getResources().getString(
							R.string.relationship_stranger));
				}
				View addFriend = relationContent.findViewById(R.id.relation_button);
				addFriend.setOnClickListener(new ActivityToggleClickListener(
						this));
			} else if (RelationType.SHARED_BY_WARTING == relation
					|| RelationType.SHARED_BY == relation) {
				setRelationVisible(true);
				LayoutInflater inflator = LayoutInflater.from(this);
				inflator.inflate(R.layout.relation_related, relationContent);
				observeShareCount();
				View dismiss = relationContent.findViewById(R.id.relation_button);
				dismiss.setOnClickListener(new ActivityRefreshClickListener(
						this));
			} else if (RelationType.SHARED_TO == relation) {
				setRelationVisible(true);
				LayoutInflater inflator = LayoutInflater.from(this);
				inflator.inflate(R.layout.relation_stranger_share,
						relationContent);
				TextView relationTextView = (TextView) relationContent
						.findViewById(R.id.relation_text_view);
				if (relationTextView != null) {
					relationTextView.setText(getResources().getString(
							R.string.relationship_wating));
				}
			} else {
				setRelationVisible(false);

			}
		}
	}

	/**
	 * Friends, self and users who shared with the viewer get their moments, or a new empty list
	 * when there are none, which still refreshes. SHARED_TO, STRANGER and UNKNOWN get null, so no
	 * moments are shown. Any other value leaves setUserList uncalled.
	 */
	private void refreshUserList() {
		ArrayList moments = user.getMomentList().getMoments();
		RelationType relation = user.getRelationship();
		if (relation == RelationType.FRIEND || relation == RelationType.SELF
				|| relation == RelationType.SHARED_BY
				|| relation == RelationType.SHARED_BY_WARTING) {
			if (moments != null && moments.size() > 0) {
				setUserList(moments);
			} else {
				setUserList(new ArrayList());
			}
		} else if (relation == RelationType.SHARED_TO
				|| relation == RelationType.STRANGER
				|| relation == RelationType.UNKNOWN) {
			setUserList(null);
		}
	}

	/**
	 * Runs only for relations whose panel shows a count; this activity is added as the loader's
	 * observer on each call, and onNotify writes the count into content_text_view.
	 */
	private void observeShareCount() {
		if (RelationType.STRANGER == user.getRelationship()
				|| RelationType.SHARED_BY_WARTING == user.getRelationship()
				|| RelationType.SHARED_BY == user.getRelationship()) {
			if (shareCounter == null) {
				shareCounter = new CountLoader(user.getUserId());
			}
			shareCounter.addObserver(this);
			shareCounter.load();
		}
	}

	private JiaoyinCoverView getCoverView() {
		if (listView != null) {
			return (JiaoyinCoverView) listView.findViewById(R.id.cover_view);
		}
		return null;
	}

	/**
	 * The progress dialog appears only when shareUser accepts the request; it is dismissed when a
	 * FriendListUpdate or FriendAddUpdate notification arrives, or in onDestroy.
	 */
	final void requestShare() {
		UserSession session = AppComponents.getInstance().getUserCache()
				.getActiveUser();
		if (session != null) {
			if (session.shareUser(user, this)) {
				progressDialog = ProgressDialog.show(this, null, getString(R.string.wait_wating)
							+ getString(R.string.wait_suffix), true, false, null);
			}
		}
	}

	/**
	 * Posts one delayed run of refreshRunnable; once onDestroy has nulled it, nothing is posted.
	 */
	private void scheduleRefresh() {
		if (refreshRunnable != null)
			AppComponents.getInstance().getHandler()
					.postDelayed(refreshRunnable, DEFAULT_DURATION);
	}

	/**
	 * Redraws the headers and does nothing until the cover header exists. Stats are rebound on
	 * every call, but when the relationship has not changed since the last call the method returns
	 * right after, skipping the relation panel, the cover and its listeners.
	 */
	private void refreshView() {
		ViewGroup coverView = getCoverView();
		boolean refresh = true;
		if (coverView != null) {
			bindStats();
			if (currentRelation == null) {
				currentRelation = user.getRelationship();
			} else {
				if (user.getRelationship() == currentRelation) {
					return;
				} else {
					currentRelation = user.getRelationship();
				}
			}
			updateRelationView(user.getRelationship());

			// These relations already show moments, so refresh stays true.
			if (user.getRelationship() == RelationType.FRIEND
					|| user.getRelationship() == RelationType.SELF
					|| user.getRelationship() == RelationType.SHARED_BY) {

			} else if (user.getRelationship() == RelationType.SHARED_BY_WARTING) {					
				// Asks the session to share back; if it accepts, refreshView runs again. That
				// nested call only redraws when the relationship changed in the meantime, because
				// currentRelation has already been updated.
				UserSession session = AppComponents.getInstance()
						.getUserCache().getActiveUser();
				if (session != null) {
					if (session.shareUsers(new User[] { user })) {
						refreshView();
					}
				}
			} else if (user.getRelationship() == RelationType.SHARED_TO) {
				// The feed is not viewable here: the adapter stops paging, a reload is scheduled
				// one second later, and moments are not refreshed.
				if (feedAdapter != null)
					feedAdapter.handleNoMore();
				scheduleRefresh();
				refresh = false;
			} else if (user.getRelationship() == RelationType.STRANGER) {
				if (feedAdapter != null)
					feedAdapter.handleNoMore();
				scheduleRefresh();
				refresh = false;
			} else {
				// Of the remaining relations, only UNKNOWN schedules a retry.
				if (user.getRelationship() == RelationType.UNKNOWN) {
					scheduleRefresh();
				}
				refresh = false;
			}
			bindCover(user);

			// The background drawable is shown only while moments are being refreshed; otherwise
			// it is cleared.
			if (refresh && feedAdapter != null) {
				listView.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.bg));
				feedAdapter.refreshNewMoments();
			} else {
				listView.setBackgroundDrawable(null);
			}
			// Cover listeners are set again on each redraw that gets this far.
			View coverWrapper = coverView.findViewById(R.id.cover_wrapper);
			coverWrapper
					.setOnClickListener(new CoverViewClickListener(this));
			View editButton = coverView.findViewById(R.id.edit);

			editButton.setOnClickListener(new EditCoverClickListener(this));
		}
	}

	/**
	 * Fills the cover's stats: the check-in address from formatAddress type 1, then the day, photo
	 * and check-in counts. Nothing after the address is written without a join date, and the
	 * counts are written only when days are positive and the other counts are not negative. A view
	 * of an unexpected class ends the method through the caught ClassCastException.
	 */
	private void bindStats() {
		try {
			ViewGroup coverView = getCoverView();
			if (coverView != null) {
				ViewGroup statsView = (ViewGroup) coverView
						.findViewById(R.id.stats);
				if (statsView != null) {
					String address = formatAddress(this,
							user.getLastCheckInArea(), user.getLastCity(),1);
					if (!TextUtils.isEmpty(address)) {
						TextView nameView = (TextView) statsView
								.findViewById(R.id.check_in_text_view);
						nameView.setText(address);
					}

					TextView dayCount = (TextView) statsView
							.findViewById(R.id.day_text_view);
					TextView photoCount = (TextView) statsView
							.findViewById(R.id.photo_text_view);
					TextView checkInCount = (TextView) statsView
							.findViewById(R.id.checkin_text_view);
					if (dayCount != null && photoCount != null) {
						Calendar current = Calendar.getInstance();
						Calendar old = (Calendar) current.clone();
						Date joinDate = user.getJoinDate();
						if (joinDate != null) {
							old.setTime(joinDate);
							// One is added to the day difference, so a difference of 0 shows as 1.
							long joinDays = CalendarHelper.daysBetween(current,
									old) + 1;
							long photos = user.getPhotoCount();
							long checkIns = user.getCheckInCount();
							if (joinDays > 0 && photos >= 0 && checkIns >= 0) {
								dayCount.setText(String.format(getResources()
										.getString(R.string.days),
										formatCount(joinDays)));
								photoCount.setText(String.format(
										getResources()
												.getString(
														R.string.photos),
										formatCount(photos)));
								checkInCount.setText(String.format(
										getResources()
												.getString(
														R.string.check_ins),
										formatCount(checkIns)));
							}
							View dayButton = statsView
									.findViewById(R.id.day_group);
							View photoButton = statsView
									.findViewById(R.id.photo_group);
							View checkInButton = statsView
									.findViewById(R.id.checkin_group);
							// Users whose moments are hidden cannot open the calendar, photo wall
							// or photo map; other relations get the three listeners.
							if (RelationType.STRANGER == user
									.getRelationship()
									|| RelationType.SHARED_TO == user
											.getRelationship()
									|| RelationType.UNKNOWN == user
											.getRelationship()) {
								dayButton.setEnabled(false);
								photoButton.setEnabled(false);
								checkInButton.setEnabled(false);
							} else {
								dayButton.setEnabled(true);
								photoButton.setEnabled(true);
								checkInButton.setEnabled(true);
								dayButton.setOnClickListener(calendarClickListener);
								photoButton.setOnClickListener(photoWallClickListener);
								checkInButton.setOnClickListener(photoMapClickListener);
							}
						}
					}
				}
			}
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null user or a missing cover header is ignored.
	 */
	private void bindCover(User user) {
		if (user != null) {
			CoverView cover = getCoverView();
			if (cover != null) {
				cover.setUser(user);
			}
		}
	}

	/**
	 * Content and divider are shown or hidden together; if either one is missing, neither changes.
	 */
	private void setRelationVisible(boolean visible) {
		View relationContent = listView
				.findViewById(R.id.relation_content);
		View relationDivider = listView
				.findViewById(R.id.relation_divider);
		if ((relationContent != null) && (relationDivider != null)) {
			if (visible) {
				relationContent.setVisibility(View.VISIBLE);
				relationDivider.setVisibility(View.VISIBLE);
			} else {
				relationContent.setVisibility(View.GONE);
				relationDivider.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The cover uploader is created once and reports to onSucceed; the user is loaded afterwards.
	 */
	final void initUser(long userId) {
		if(pictureUploader== null){
			 pictureUploader = new PictureCoverUploadHelper(this);
			 pictureUploader.setOnUploadSucceed(this);
		}
		loadUser(userId);
	}	
	
	/**
	 * Takes the cached User when there is one, otherwise a new User holding only the id. It builds
	 * the list and header wiring, then registers this activity for updates and starts the load;
	 * the loaded result is applied in onNotify.
	 */
	private void loadUser(long userId) {
		user = AppComponents.getInstance().getUserCache()
				.getUser(Long.valueOf(userId));
		if (user == null) {
			user = new User(userId);
		}
		refreshUserList();
		setUserName(user.getName());		
		View menuButton = findViewById(R.id.menu_button);	
		 menuButton.setOnClickListener(new ProfileRefreshClickListener(this));
		 FlatRelativeLayout buttonBackground = (FlatRelativeLayout)findViewById(R.id.meunbuttonBackground);
		 buttonBackground.setRightEdge(getResources().getDrawable( R.color.drawer_slide_separator));
		 buttonBackground.setEdgeWidth(getResources().getDimensionPixelSize(R.dimen.drawer_slide_separator_width));	
		 
		View Editingphoto = findViewById(R.id.Editingphoto);
		Editingphoto.setVisibility(View.VISIBLE); 
		Editingphoto.setOnClickListener(new MenuClickListener(this));
		
		View userhead_id = findViewById(R.id.userhead_id);
		userhead_id.setVisibility(View.VISIBLE); 		
		userhead_id.setOnClickListener(new OpenUserClickListener(this));	
		user.addObserver(this);
		user.load();
	}


	/**
	 * Counts below 10000 are shown as they are. From 10000 up the count is shown in ten-thousands:
	 * an exact multiple uses the long format (30000 gives 3), other values use the short format
	 * with the integer quotient (25000 gives 2), and anything above 90000 shows 9.
	 */
	private String formatCount(long count) {
		if (count < 10000) {
			return String.valueOf(count);
		} else {
			if (count > 90000) {
				return String.format(getResources().getString(
						R.string.ten_thousands_format), 9);
			} else if (0 == count % 10000) {
				return String.format(getResources().getString(
						R.string.ten_thousands_format_long), count / 10000);
			} else {
				return String.format(getResources().getString(
						R.string.ten_thousands_format), count / 10000);
			}
		}
	}

	/**
	 * Returns 0 when no user is loaded; isSelfIntent compares intent ids against this value.
	 */
	public long getTargetUserId() {
		if (user != null) {
			return user.getUserId();
		}
		return 0;
	}

	@Override
	public Activity attachActivity() {
		return this;
	}

	@Override
	public MapActivity attachMapActivity() {
		// This screen has no map, so it returns null.
		return null;
	}

	@Override
	public void navigateForResult(Intent intent, int requestCode) {
		// Navigation to this same profile is dropped.
		if (isSelfIntent(intent)) {

		} else {
			super.navigateForResult(intent, requestCode);
		}
	}

	public void scrollToTop() {
		if (listView != null) {
			listView.setSelection(0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When request 1 ends without RESULT_OK, the uploader's pending photo is cleared; every
		// result is still passed to the superclass.
		switch (requestCode) {
		case 1: {
			if (Activity.RESULT_OK == resultCode) {
				
			} else {
				if (pictureUploader != null ) {
					pictureUploader.setPhoto(null);
				}
			}
			break;
		}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Saved state wins over intent extras when it holds a user id. A bundle without a user id fails the assertion. With no
	 * bundle at all the activity goes back. Loading waits until sign-in completes.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		// Created before anything can call scheduleRefresh.
		refreshRunnable = new UserLoadRunnable(this);
		setContentView(R.layout.activity_jiao_yin);
		Bundle bundle = (savedInstanceState != null && savedInstanceState.containsKey(USER_ID_KEY))
				? savedInstanceState : null;
		if (bundle == null) {
			bundle = getIntent().getExtras();
		}
		if (bundle != null) {
			long userId = bundle.getLong(USER_ID_KEY, -1);
			Assert.assertTrue(-1 != userId);
			isFromPush = bundle.getBoolean("is_from_push_param", false);
			super.ensureSignedIn(new UserIdRunnable(this,userId));
		} else {
			toPrev();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		super.onCreateOptionsMenu(menu);
		boolean success = false;
		UserSession session = AppComponents.getInstance().getUserCache()
				.getActiveUser();
		// Without a session no menu is inflated and false is returned.
		if (session == null) {
		} else {
			success = true;
			int layoutId;
			if (user == session.getUser())//判断传值过来的id是否是自己的id，如果是自己的id就显示出自己的menu
				layoutId = R.menu.self_menu;
			else
				layoutId = R.menu.user_menu;//否则就显示别人的menu
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(layoutId, menu);
		}
		return success;

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending handler callbacks are removed so the timer and refreshRunnable do not run after
		// destroy; nulling refreshRunnable also stops scheduleRefresh from posting later.
		if (switchUserAvatarTimer_ != null) {
			AppComponents.getInstance().getHandler()
					.removeCallbacks(switchUserAvatarTimer_);
			switchUserAvatarTimer_.setListViewParent(null);
			switchUserAvatarTimer_ = null;
		}		
		if (pictureUploader != null) {
			pictureUploader.destroy();
			pictureUploader.setOnUploadSucceed(null);
			pictureUploader = null;
		}
		if (refreshRunnable != null) {
			AppComponents.getInstance().getHandler()
					.removeCallbacks(refreshRunnable);
		}
		refreshRunnable = null;
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}

	}

	/**
	 * Payloads are cast to ProtocolCallback, and only SUCCESS results change anything; a payload
	 * of another class is caught and logged. Returns false in every case.
	 */
	@Override
	public boolean onNotify(UpdatableObservable observable, Object payload) {
		super.onNotify(observable, payload);
		// A finished User load rebuilds the list, the name and the headers.
		if (observable instanceof User) {

			try {
				ProtocolCallback call = (ProtocolCallback) payload;
				if (call.getResultState() == ResultState.SUCCESS) {
					try {
						user = (User) observable;
						refreshUserList();
						setUserName(user.getName());
						refreshView();
					} catch (ClassCastException e) {
						e.printStackTrace();
					}
				}
			} catch (ClassCastException e) {
				e.printStackTrace();
			}
		} else if (observable instanceof CountLoader) {
			try {
				ProtocolCallback call = (ProtocolCallback) payload;
				if (call.getResultState() == ResultState.SUCCESS) {
					CountLoader loader = (CountLoader) observable;
					int count = loader.getCount();
					if (listView != null) {
						View relationContent = listView
								.findViewById(R.id.relation_content);
						if (relationContent != null) {
							TextView countTextView = (TextView) relationContent
									.findViewById(R.id.content_text_view);
							if (countTextView != null) {
								countTextView.setText(String.format(
										getResources().getString(
												R.string.sharer_count),count));

							}
						}
					}
				}
			} catch (ClassCastException e) {
				e.printStackTrace();
			}
		} else if ((observable instanceof FriendListUpdate)
				|| (observable instanceof FriendAddUpdate)) {
			// Any friend update closes the share progress dialog, but the view is redrawn only for
			// a successful PayloadRequest.
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			try {
				ProtocolCallback call = (ProtocolCallback) payload;
				if (call.getRequest() instanceof PayloadRequest
						&& call.getResultState() == ResultState.SUCCESS) {
					refreshView();
				}
			} catch (ClassCastException e) {
				e.printStackTrace();
			}

		}
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {		

		boolean success = true;
		// Known menu ids each open a screen and report the item as handled; other ids go to the
		// superclass.
		switch (item.getItemId()) {
		case R.id.layout_coming: {
			openHome(item);
			break;
		}
		case R.id.layout_profile:{
			openProfile(item);
			break;
		}
		case R.id.layout_activities:{
			openUserActivities(item);
			break;
		}
		case R.id.layout_post_moment:{
			openPostMoment(item);
			break;
		}
		case R.id.layout_setting:{
			openSettings(item);
			break;
		}
		case R.id.layout_about:{
			showAlert(item);
			break;
		}
		default:
			success = super.onOptionsItemSelected(item);
		}
		return success;

	}

	@Override
	protected void onPause() {
		super.onPause();

		// Stops the avatar timer and detaches its list parent while paused; onResume reattaches
		// and reposts it.
		if (switchUserAvatarTimer_ != null) {
			AppComponents.getInstance().getHandler()
					.removeCallbacks(switchUserAvatarTimer_);
			switchUserAvatarTimer_.setListViewParent(null);
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
		// The timer is reused across resumes and posted at once with the list wrapper as its
		// parent.
		if (switchUserAvatarTimer_ == null) {
			switchUserAvatarTimer_ = new Timer.SwitchUserAvatar();
		}	
		switchUserAvatarTimer_
				.setListViewParent((ViewGroup) findViewById(R.id.list_view_wrapper));
			AppComponents.getInstance().getHandler()
					.post(switchUserAvatarTimer_);
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
		// The relationship may have changed while paused, so the headers are redrawn, and
		// invalidateViews redraws the rows.
		if (user != null) {
			refreshView();
		}
		if (listView != null) {
			listView.invalidateViews();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so that onCreate restores this user ahead of the intent extras.
		if (user != null) {
			outState.putLong(USER_ID_KEY, user.getUserId());
		}
	}

	@Override
	public void onSucceed(com.ixmefen.utility.PictureCoverUploadHelper.PhotoFor photoFor) {
		// Picture and cover uploads both rebind the cover; other values do nothing.
		switch (photoFor) {
		case FOR_PICTURE:
		case FOR_COVER:{
			bindCover(user);
			break;
		}
		}
	}

	@Override
	public void setPhoto(String path) {
		// Ignored once onDestroy has released the uploader.
		if (pictureUploader != null ) {
			pictureUploader.setPhoto(path);
		}

	}

	@Override
	public void toNext(Intent intent) {
		if (isSelfIntent(intent)) {

		} else {
			super.toNext(intent);
		}
	}
	/**
	 * The id is used only when no user exists yet; an existing user object is reloaded as it is.
	 */
	public void updateUserInfo(long userId){
		if (user == null) {
			user = new User(userId);
		}			
		user.addObserver(this);		
		user.load();
	
	}
	
	

}

/*
 * Builds the add-friend screen: a list whose header offers four ways to add friends and whose body
 * fills with nearby users, plus a separate search list shown for a search intent. Each friend
 * request creates a LocationListSession, records it in pendingRequests and observes it. onNotify
 * removes answered sessions, sorts their users into groups and appends them to the adapter. A
 * loading footer stays until no session is pending and the last request had a valid location. It
 * then gives way to results or an empty footer. Without a valid fix, the activity also listens for
 * a location update and requests again when one arrives.
 */
package com.xd.jiaoyin;

import android.app.SearchManager;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmefen.app.Activity;
import com.ixmefen.app.MapActivity;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.data.LocationCallback;
import com.ixmefen.data.LocationTracker;
import com.ixmefen.moment.ActivityHost;
import com.ixmefen.moment.UserLocationInfo;
import com.ixmefen.moment.LocationListSession;
import com.ixmefen.moment.UpdatableObservable;
import com.ixmefen.protocol.ProtocolCallback;
import com.ixmefen.protocol.ResultState;
import com.ixmefen.utility.GlobalLocation;
import com.ixmefen.utility.StringHelper;
import com.ixmefen.utility.IxmeFenLog;
import com.ixmefen.widget.DividerLinearLayout;
import com.ixmefen.widget.GuideAddFriendAdapter;
import com.ixmefen.widget.GuideFriendEntry;
import com.ixmefen.widget.SearchFriendsListView;

import java.util.ArrayList;

public class AddFriendActivity extends Activity implements ActivityHost,
		LocationCallback {

	private ListView friendListView;
	GuideAddFriendAdapter friendAdapter;
	LinearLayout loadingView_;
	/**
	 * Each requestFriends call sets this to whether that call had a valid location. While it is
	 * false, the loading footer stays even when nothing is pending.
	 */
	boolean locationValid = true;
	/**
	 * Sessions started but not yet answered. The loading footer is only removed when
	 * this is empty and locationValid is true.
	 */
	ArrayList pendingRequests = new ArrayList();

	private SearchFriendsListView searchListView;
	/**
	 * Last query handled by onNewIntent. It is used to skip repeated searches and to prefill the
	 * search box in onSearchRequested.
	 */
	private String lastQuery;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_friend);

		// View setup is not done here. It is handed to ensureSignedIn as a runnable bound to this
		// activity.
		ensureSignedIn(new AddFriendRunnable(this));
	}

	/**
	 * Inflates one header row and fills its icon, title and subtitle from the three resource ids.
	 */
	private View createItemView(int imgResId, int titleResId,
			int subtitleResId) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.guide_add_friend_item, null);
		ImageView img = (ImageView) view
				.findViewById(R.id.guide_add_friend_item_img);
		img.setImageResource(imgResId);
		TextView tx = (TextView) view
				.findViewById(R.id.guide_add_friend_item_title);
		tx.setText(titleResId);
		tx = (TextView) view.findViewById(R.id.guide_add_friend_item_subtitle);
		tx.setText(subtitleResId);
		return view;
	}

	/**
	 * Both branches register the session as pending and add this observer before the request is
	 * sent, so onNotify can match the reply. They differ only in the locationValid flag and in
	 * sending a null location when there is no valid fix.
	 */
	private void requestFriends(short cmd) {

		GlobalLocation gloc = AppComponents.getInstance().getLocationTracker()
				.getGlobalLocation();
		if (gloc != null && gloc.isValid()) {
			locationValid = true;
			LocationListSession locationListSession = new LocationListSession();
			pendingRequests.add(locationListSession);
			locationListSession.addObserver(this);
			locationListSession.requestNearby(cmd, gloc);
		} else {
			locationValid = false;
			LocationListSession locationListSession = new LocationListSession();
			pendingRequests.add(locationListSession);
			locationListSession.addObserver(this);
			gloc = null;
			locationListSession.requestNearby(cmd, gloc);
		}
	}

	final void initViews() {
		((TextView) findViewById(R.id.page_title)).setText(getResources()
				.getString(R.string.guide_add_friend_dispaly_text));
		findViewById(R.id.previous_activity).setOnClickListener(
				new AddFriendBackClickListener(this));
		findViewById(R.id.guide_add_friend_search_btn).setOnClickListener(
				new AddFriendSearchListener(this));
		friendListView = (ListView) findViewById(R.id.guide_add_friend_item_actlist);

		// The footer is attached before any request is sent and before the adapter is set, so it
		// shows while the first answers load.
		addLoadingFooter();
		GlobalLocation gloc = AppComponents.getInstance().getLocationTracker()
				.getGlobalLocation();
		// With a valid fix, one request with command 57 is sent. Otherwise a request with command
		// 49 goes out and the tracker is asked for a location, and onLocation answers that with
		// command 8.
		if (gloc != null && gloc.isValid()) {
			requestFriends((short) 57);
		} else {
			requestFriends((short) 49);
			LocationTracker locating = AppComponents.getInstance()
					.getLocationTracker();
			if (locating != null) {
				locating.addListener(this);
				locating.openCustomLocationListener();
				// A runnable bound to this activity is scheduled to run 10000 ms, that is ten
				// seconds, later.
				new Handler().postDelayed(new AddFriendLoadRunnable(this), 10000);
			}
		}

		DividerLinearLayout dll = new DividerLinearLayout(this);
		dll.setOrientation(LinearLayout.VERTICAL);
		Drawable dividerDrawable = getResources().getDrawable(
				R.drawable.item_separator_large);
		dll.setDividerDrawable(dividerDrawable);
		dll.setDividerWidth(getResources().getDimensionPixelSize(
				R.dimen.guide_add_friend_padding));

		// contract
		View view = createItemView(R.drawable.icon_addfriend_address,
				R.string.tips_guide_add_friend_method_contract,
				R.string.tips_guide_add_friend_method_contract_sub);
		dll.addView(view);
		view.setOnClickListener(new AddFriendContactClickListener(this));

		// sns
		view = createItemView(R.drawable.icon_addfriend_snsaccount,
				R.string.tips_guide_add_friend_method_sns,
				R.string.tips_guide_add_friend_method_sns_sub);
		// Index 1 puts this row right after the contract row. The header ends up in the order
		// contract, sns, touch, lbs.
		dll.addView(view, 1);
		view.setOnClickListener(new AddFriendToSnsClickListener(this));

		// yaoyiyao
		view = createItemView(R.drawable.icon_addfriend_yaoyiyao,
				R.string.tips_guide_add_friend_method_touch,
				R.string.tips_guide_add_friend_method_touch_sub);
		dll.addView(view);
		view.setOnClickListener(new TouchAddClickListener(this));

		// lbs
		view = createItemView(R.drawable.icon_addfriend_location,
				R.string.tips_guide_add_friend_method_lbs,
				R.string.tips_guide_add_friend_method_lbs_sub);
		dll.addView(view);
		view.setOnClickListener(new AddFriendLbsClickListener(this));
		friendListView.addHeaderView(dll);
		friendListView.setOnItemClickListener(new AddFriendItemClickListener(this));
		friendAdapter = new GuideAddFriendAdapter(this);
		friendListView.setAdapter(friendAdapter);
	}

	/**
	 * Reuses the inflated footer while one is held. removeLoadingFooter drops it, so a later call
	 * inflates a fresh one. Before friendListView is set, nothing is attached.
	 */
	private void addLoadingFooter() {
		if (loadingView_ == null) {
			loadingView_ = (LinearLayout) View.inflate(this,
					R.layout.add_friend_loading_footer, null);
		}
		if (friendListView != null) {
			friendListView.addFooterView(loadingView_);
			GuideAddFriendsActivity.setDividerVisible(friendListView, false);
		}
	}

	final void removeLoadingFooter() {
		if (loadingView_ != null && friendListView != null) {
			if (loadingView_.getVisibility() == View.VISIBLE) {
				loadingView_.setVisibility(View.GONE);
			}
			friendListView.removeFooterView(loadingView_);
			// Clearing the reference makes later removals no-ops until addLoadingFooter inflates a
			// new footer.
			loadingView_ = null;
			GuideAddFriendsActivity.setDividerVisible(friendListView, true);
		}
	}

	/**
	 * Each call first takes the loading footer away, then inflates and adds a new empty footer.
	 */
	final void showEmptyFooter() {
		removeLoadingFooter();

		if (friendListView != null) {
			LinearLayout view = (LinearLayout) View.inflate(
					friendListView.getContext(),
					R.layout.add_friend_empty_footer, null);
			friendListView.addFooterView(view);
			GuideAddFriendsActivity.setDividerVisible(friendListView, false);
		}
	}

	final void stopLocating() {
		LocationTracker locating = AppComponents.getInstance().getLocationTracker();
		if (locating != null) {
			locating.removeListener(this);
			locating.closeGpsListener();
		}
	}

	@Override
	public boolean onLocation(LocationTracker locating, Location location) {
		requestFriends((short) 8);
		stopLocating();
		return false;
	}

	@Override
	public Activity attachActivity() {
		return this;
	}

	@Override
	public MapActivity attachMapActivity() {
		return null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// onNotify checks friendAdapter for null, so sessions answering after this point no longer
		// touch the list.
		friendAdapter = null;
	}

	final void showListView() {
		findViewById(R.id.guide_add_friend_item_actlist_search).setVisibility(
				View.GONE);
		findViewById(R.id.guide_add_friend_item_actlist).setVisibility(
				View.VISIBLE);
	}

	private void showSearchResults() {
		findViewById(R.id.guide_add_friend_item_actlist).setVisibility(View.GONE);
		findViewById(R.id.guide_add_friend_item_actlist_search).setVisibility(View.VISIBLE);
		initSearchView();
	}

	private void initSearchView() {
		if (searchListView == null) {
			searchListView = (SearchFriendsListView) findViewById(R.id.guide_add_friend_item_actlist_search);
			searchListView
					.setOnItemClickListener(new FriendItemClickListener(this));
		}
		searchListView.init();
	}

	@Override
	public void onBackPressed() {
		// While search results are showing, Back returns to the nearby list instead of leaving the
		// activity.
		if (findViewById(R.id.guide_add_friend_item_actlist_search)
				.getVisibility() == View.VISIBLE) {
			showListView();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			String query = intent.getStringExtra(SearchManager.QUERY);
			// firstly is true when the search list has never been set up or is hidden. In that
			// case the search runs even for an empty or repeated query.
			boolean firstly = searchListView == null
					|| searchListView.getVisibility() != View.VISIBLE;
			// Example: with lastQuery "tom" and the search list visible, a second "tom" is
			// ignored. The same "tom" arriving while the normal list is visible runs again.
			if (!(TextUtils.isEmpty(query) || query.equals(lastQuery))
					|| firstly) {
				showSearchResults();
				// A non-empty second value from isValidNickName marks the query as failing the
				// check. Such a query shows the no-result footer without searching.
				boolean invalid = !TextUtils.isEmpty((String) StringHelper
						.isValidNickName(this, query).second);
				setTitle(query);
				lastQuery = query;
				if (searchListView != null) {
					if (!invalid) {
						searchListView.setKeyword(query);
						searchListView.search(query, firstly);
					} else
						searchListView.showNoResultFooter();

				}
				IxmeFenLog.i("search", "query = " + query);
			}
		}
	}

	@Override
	public boolean onSearchRequested() {
		if (!TextUtils.isEmpty(lastQuery)) {
			// The previous query is offered again with its text selected.
			startSearch(lastQuery, true, null, false);
		} else {
			startSearch(null, false, null, false);
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Either list may not exist yet, so each is refreshed only when set.
		if (friendAdapter != null) {
			friendAdapter.notifyDataSetChanged();
		}
		if(searchListView!=null){
			searchListView.refreshAdapter();
		}
	}

	@Override
	public boolean onNotify(UpdatableObservable observable, Object argument) {
		super.onNotify(observable, argument);
		if (observable instanceof LocationListSession) {
			// A failed session is no longer pending either; when it was the last one the empty
			// footer ends the wait.
			if (((ProtocolCallback) argument).getResultState() != ResultState.SUCCESS) {
				pendingRequests.remove(observable);
				if (friendAdapter != null && pendingRequests.isEmpty() && locationValid) {
					showEmptyFooter();
				}
			}
			if (((ProtocolCallback) argument).getResultState() == ResultState.SUCCESS) {
				LocationListSession session = (LocationListSession) observable;
				pendingRequests.remove(session);
				final ArrayList locationItems = session.getItems();

				if (locationItems != null) {
					// 分级处理 1：先SPONSOR 2：再LBS 3：最后其他
					ArrayList admin_cacheList = new ArrayList();
					ArrayList lbs_cacheList = new ArrayList();
					ArrayList vtank_cacheList = new ArrayList();
					ArrayList yipai_cacheList = new ArrayList();
					ArrayList out = new ArrayList();
					// Walking from the last item to the first, each item goes into the first group
					// whose bit it carries, checked as 0x20, then 1, then 0x10, then 8. Type 0x21
					// lands only in the first group, and an item with none of these bits is
					// dropped. The first two groups append, so they end up reversed. The last two
					// insert at the front, so they keep the session's order.
					for (int i = locationItems.size() - 1; i >= 0; i--) {
						UserLocationInfo itemLbs = (UserLocationInfo) locationItems
								.get(i);
						final GuideFriendEntry item = new GuideFriendEntry();
						item.user = itemLbs.user;
						item.title = GuideAddFriendsActivity.buildFriendLabel(this,
								itemLbs);
						if ((itemLbs.type & 0x20) != 0) {
							admin_cacheList.add(item);
							continue;
						}
						if ((itemLbs.type & 1) != 0) {
							lbs_cacheList.add(item);
							continue;
						}
						if ((itemLbs.type & 0x10) != 0) {
							vtank_cacheList.add(0, item);
							continue;
						}
						if ((itemLbs.type & 8) != 0) {
							yipai_cacheList.add(0, item);
							continue;
						}
					}
					// Groups are combined in priority order: the first is copied into out, then
					// each of the others is passed through mergeNewItems in turn.
					if (!admin_cacheList.isEmpty())
						out.addAll(admin_cacheList);
					if (!lbs_cacheList.isEmpty())
						out = GuideAddFriendsActivity.mergeNewItems(out,
								lbs_cacheList);
					if (!vtank_cacheList.isEmpty())
						out = GuideAddFriendsActivity.mergeNewItems(out,
								vtank_cacheList);
					if (!yipai_cacheList.isEmpty())
						out = GuideAddFriendsActivity.mergeNewItems(out,
								yipai_cacheList);
					if (friendAdapter != null) {
						// Only the reply that empties pendingRequests, with locationValid true,
						// ends loading: it removes the footer and shows either the items or the
						// empty footer. Earlier replies only append any items and leave the footer
						// in place.
						if (pendingRequests.isEmpty() && locationValid) {
							removeLoadingFooter();
							if (out.isEmpty()) {
								showEmptyFooter();
							} else {
								GuideAddFriendsActivity.setDividerVisible(friendListView, true);
								friendAdapter.appendSecondaryItems(out);
							}
						} else {
							if (!out.isEmpty()) {
								GuideAddFriendsActivity.setDividerVisible(friendListView, true);
								friendAdapter.appendSecondaryItems(out);
							}
						}
					}
				}
			}
		}
		return false;
	}

}

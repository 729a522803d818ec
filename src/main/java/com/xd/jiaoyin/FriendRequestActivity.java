/*
 * Shows the signed-in user's friend requests inside the content frame. onCreate sets the layout
 * and passes a FriendRequestLoader to ensureSignedIn. loadData reads the active session's
 * FriendUpdateTask and shows either a centered spinner or the list, then registers this activity
 * as an observer and starts an update. onNotify builds or refills the list when a result succeeds
 * and empties the frame when it fails. onListChanged keeps the footer text in step with the
 * adapter's items. The fields requestList, adapter and requests are shared state, and the failure
 * path and onDestroy reset them to null.
 */
package com.xd.jiaoyin;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixmefen.app.Activity;
import com.ixmefen.app.MapActivity;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.moment.ActivityHost;
import com.ixmefen.moment.FriendUpdateTask;
import com.ixmefen.moment.UpdatableObservable;
import com.ixmefen.moment.UserSession;
import com.ixmefen.protocol.ProtocolCallback;
import com.ixmefen.protocol.ResultState;
import com.ixmefen.widget.AlphabetUserListAdapter;
import com.ixmefen.widget.FriendRequestListAdapter;
import com.ixmefen.widget.OnListChangedListener;

import java.util.ArrayList;

public class FriendRequestActivity extends com.ixmefen.app.Activity implements ActivityHost, OnListChangedListener {
	/**
	 * 请求 friends 信息
	 */
	final void loadData() {
		TextView titleView = (TextView) findViewById(R.id.title_bar_text);
		titleView.setText(getString(R.string.friend_request_header_text));
		View v = findViewById(R.id.title_bar_back_button);
		// The back listener is set again on each call, so every load replaces the previous one.
		v.setOnClickListener(new FriendRequestBackListener(this));
		
		AppComponents app = AppComponents.getInstance();
		UserSession session = null; 
		session = app.getUserCache().getActiveUser();
		if (session != null) {
			ArrayList users = null;
			// The task is kept in the requests field. A null task leaves users null, so the
			// spinner shows and no update is started.
			requests = session.getFriendUpdater();
			if (requests != null) {
				users = requests.getUsers();
			}
			// A null list means the task has no result yet, so a spinner fills the frame until
			// onNotify delivers users. An empty but non-null list goes straight to populateList
			// and shows the empty footer.
			if (users == null) {
				showProgressBar();
			} else {
				populateList(users);
			}
			// The activity registers before the update starts so it is already listening when the
			// task notifies. The update runs even when cached users were shown, which refreshes
			// them.
			if (requests != null) {
				requests.addObserver(this);
				requests.startFriendUpdate();
			}
		} else {
			// With no active user, toPrev is called and nothing is loaded.
			toPrev();
		}
	}
	
	/**
	 * Builds the list with its footer on first use, then fills the adapter.
	 * @param users
	 */
	private void populateList(ArrayList users) {
		// A null list is ignored, so the spinner, if shown, stays in place.
		if (users == null) {
			return;
		}
		// The ListView and its footers are built only once. onNotify's failure path nulls
		// requestList and adapter, so the next success rebuilds both.
		if (requestList == null) {
			requestList = new ListView(this);
			requestList.setDivider(this.getResources().getDrawable(
					R.drawable._horizontal_divider));
			requestList.setDividerHeight(getResources().getDimensionPixelSize(
					R.dimen.list_footer_spearator_height));
			requestList.setCacheColorHint(getResources().getColor(
					android.R.color.transparent));
			requestList.setFooterDividersEnabled(true);
			requestList.setSelector(this.getResources().getDrawable(
					R.drawable.navigation_list_item_selector));
			// Create footer
			
			ViewGroup.LayoutParams params;
			TextView footerText = new TextView(this);
			footerText.setId(R.id.friend_list_footer_text_view);
			int padding = getResources()
					.getDimensionPixelSize(
							R.dimen.special_text_padding_leftright);
			int paddingTB = getResources().getDimensionPixelSize(
					R.dimen.special_text_padding_topbottom);
			footerText.setPadding(padding, paddingTB, padding, paddingTB);
			// users is non-null here, so only emptiness picks the text: zero requests shows the
			// empty-footer string.
			if (users != null && !users.isEmpty()) {
				footerText.setText(R.string.friend_request_footer_text);
			} else {
				footerText.setText(R.string.friend_request_empty_footer_text);
			}
			footerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
					.getDimensionPixelSize(R.dimen.special_text_size));
			footerText.setTextColor(getResources().getColor(
					R.color.link_text_color));
			footerText.setGravity(Gravity.CENTER);

			View footerSpearator = new View(this);
			footerSpearator.setBackgroundResource(R.drawable._horizontal_divider);
			params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					getResources().getDimensionPixelSize(
							R.dimen.list_footer_spearator_height));
			footerSpearator.setLayoutParams(params);
			// Both footers are added as non-selectable, the separator above the text, before
			// setAdapter, which older Android versions require for footers.
			requestList.addFooterView(footerSpearator, null, false);
			requestList.addFooterView(footerText, null, false);
			requestList.setOnItemClickListener(
					new FriendRequestItemClickListener(this)
					);
			FrameLayout contentLayout = (FrameLayout) findViewById(R.id.content_layout);
			// The list replaces whatever the frame held, such as the spinner from showProgressBar.
			contentLayout.removeAllViews();
			FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
			contentLayout.addView(requestList, contentParams);
		}

		// The adapter is created once per list and reports item changes to onListChanged. Later
		// calls swap in the new users and refresh the view.
		if (adapter == null) {
			adapter = new FriendRequestListAdapter(users, this);
			adapter.setOnListChangedListener(this);
			requestList.setAdapter(adapter);
		} else {
			adapter.setItems(users);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * show indeterminated progress bar
	 */
	private void showProgressBar() {
		ProgressBar progress = new ProgressBar(this, null,
				android.R.attr.progressBarStyleLarge);
		// put it into layout
		FrameLayout contentLayout = (FrameLayout) findViewById(R.id.content_layout);
		// The frame is cleared first, so the spinner is its only child, centered at its natural
		// size.
		contentLayout.removeAllViews();
		FrameLayout.LayoutParams params
			= new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		contentLayout.addView(progress, params);
	}

	/**
	 * @see com.ixmefen.widget.OnListChangedListener
	 */
	@Override
	public void onListChanged(AlphabetUserListAdapter adapter) {
		// Uses the adapter passed in, not the field. The footer is found by the id set in
		// populateList and switches to the empty text once the items run out, for example after
		// the last request is handled.
		if (requestList != null) {
			TextView footerText = (TextView) requestList
					.findViewById(R.id.friend_list_footer_text_view);
			if (footerText != null) {
				ArrayList users = adapter.getItems();
				if (users != null && !users.isEmpty()) {
					footerText.setText(R.string.friend_request_footer_text);
				} else {
					footerText.setText(R.string.friend_request_empty_footer_text);
				}
			}
		}
	}

	@Override
	public Activity attachActivity() {
		return this;
	}

	@Override
	public MapActivity attachMapActivity() {
		// No map activity backs this host.
		return null;
	}

	/**
	 * All three are null before loading and after onDestroy. requestList and adapter are also null
	 * after a failed update.
	 */
	private ListView requestList;
	private FriendUpdateTask requests;
	private FriendRequestListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_list);
		super.ensureSignedIn(new FriendRequestLoader(this));
	}

	@Override
	protected void onDestroy() {
		if (requests != null) {
			requests = null;
		}
		adapter = null;
		requestList = null;
		super.onDestroy();
	}

	@Override
	public boolean onNotify(UpdatableObservable subject, Object data) {
		// The superclass sees every notification first. Only FriendUpdateTask notifications are
		// handled here, and data is expected to be a ProtocolCallback.
		super.onNotify(subject, data);
		if (subject instanceof FriendUpdateTask) {
			ProtocolCallback info = (ProtocolCallback) data;
			// On success the task's current users build or refill the list. Any other state
			// empties the frame and drops the list and adapter, so the next success rebuilds them.
			if (info.getResultState() == ResultState.SUCCESS) {
				FriendUpdateTask task = (FriendUpdateTask) subject;
				if (task != null) {
					populateList(task.getUsers());
				}
			} else {
				FrameLayout contentLayout = (FrameLayout) findViewById(R.id.content_layout);
				contentLayout.removeAllViews();
				requestList = null;
				adapter = null;
			}
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Items are re-read only when a list already exists, so changes made on other screens show
		// on return. Without a session the adapter is still notified with its old items.
		if (adapter != null) {
			AppComponents app = AppComponents.getInstance();
			UserSession session = app.getUserCache().getActiveUser();
			if (session != null) {
				ArrayList users = session.getFriendUpdater().getUsers();
				adapter.setItems(users);
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}

/*
 * Feeds ActivityRecord rows to a list and pages more of them in from the active user's gallery
 * store when the list is scrolled to its last row. loadMore subscribes this adapter to the store
 * and starts a load. When the load finishes, onNotify takes the store's moment list, swaps it in
 * if its size changed, and otherwise marks the end. It then updates the progress bar, status label
 * and footer inside all_activity_panel, which it finds through activity_. A set activity holding
 * that panel is needed for loading and for the result to display.
 */
package com.ixmefen.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixmefen.app.AMapActivity;
import com.ixmefen.app.Activity;
import com.ixmefen.app.MapActivity;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.moment.ActivityHost;
import com.ixmefen.moment.ActivityRecord;
import com.ixmefen.moment.ActivityRecordList;
import com.ixmefen.moment.UpdatableObservable;
import com.ixmefen.moment.UserSession;
import com.ixmefen.protocol.ProtocolCallback;
import com.ixmefen.protocol.ResultState;
import com.xd.jiaoyin.R;

import java.util.ArrayList;

import junit.framework.Assert;

public class ActivityListAdapter extends BaseAdapter implements AbsListView.OnScrollListener, ActivityHost {
	/**
	 * Set in onNotify to the list the store's getMoments returns. Null means nothing is loaded
	 * yet, and then loadMore clears the store's moments before loading.
	 */
	private ArrayList items = null;
	private Activity activity_ = null;
	/**
	 * Set when a successful load brings nothing new, either an empty list or one with the same
	 * size. No code here sets it back to false, so after that, scrolling stops calling loadMore.
	 */
	private boolean reachedEnd = false;
	
	public ActivityListAdapter(Activity activity) {
		super();
		setActivity(activity);
	}

	public void setItems(ArrayList items_) {
		items = items_;
	}
	
	/**
	 * Both map variants return null; this host offers only the plain activity.
	 */
	@Override
	public AMapActivity attachAMapActivity() {
		return null;
	}

	@Override
	public Activity attachActivity() {
		return activity_;
	}

	@Override
	public MapActivity attachMapActivity() {
		return null;
	}
	
	/**
	 * Does nothing without an activity or active session, or while the store is already updating,
	 * so repeated scroll events don't start overlapping loads.
	 */
	public void loadMore() {
		if (activity_ != null) {
			UserSession session = AppComponents.getInstance().getUserCache().getActiveUser();
			if (session != null) {
				ActivityRecordList activityRecords = session.getGalleryStore();
				if (!activityRecords.isUpdating()) {
					// A null items list means this is the first load, so moments left in the store
					// from earlier are cleared.
					if (items == null)
						activityRecords.clearMoments();
					View pannel = activity_.findViewById(R.id.all_activity_panel);
					TextView status = (TextView)pannel.findViewById(R.id.status_label);
					activityRecords.addObserver(this);
					// If load returns false there is nothing to fetch, so the adapter unsubscribes
					// at once and shows the up-to-date text instead of a spinner.
					if (activityRecords.load()) {
						pannel.findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
						status.setText(R.string.loading);
					} else {
						pannel.findViewById(R.id.progress_bar).setVisibility(View.GONE);
						status.setText(R.string.activity_up_to_date);
						activityRecords.removeObserver(this);
					}
				}
			}
		}
	}	


	@Override
	public int getCount() {
		return (items != null) ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (items != null && position >= 0 && items.size() > position) ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The id is the record's moment id, or 0 for a null list or an out-of-range position.
		return (items != null && position >= 0 && items.size() > position) ? ((ActivityRecord)items.get(position)).getMomentId() : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Unlike getItem, this has no null or range check, so items must be set and position in range.
		ActivityRecord baseFeedItem = (ActivityRecord)items.get(position);
		Assert.assertNotNull(baseFeedItem);
		ActivityView v = null;
		// Padding is applied only to newly created rows; a recycled convertView already carries it
		// from its creation.
		if (convertView == null) {
			v = new ActivityView(parent.getContext());
			int hMargin = parent.getContext().getResources().getDimensionPixelSize(R.dimen.activity_list_item_horiz_margin);
			int paddingTop = parent.getContext().getResources().getDimensionPixelSize(R.dimen.activity_list_item_padding_top);
			v.setPadding(hMargin, paddingTop, hMargin, paddingTop);
		} else {
			v = (ActivityView)convertView;
		}
		v.bind(baseFeedItem);
		Assert.assertNotNull(v);
		return v;
	}

	@Override
	public boolean onNotify(UpdatableObservable observable, Object data) {
		try {
			// Data that is not a ProtocolCallback, or an observable that is not a ActivityRecordList,
			// ends in the catch and is only printed.
			ProtocolCallback callback = (ProtocolCallback) data;
			if (callback.getResultState() == ResultState.SUCCESS) {
				ActivityRecordList store = (ActivityRecordList) observable;
				ArrayList items = store.getMoments();
				// The size test decides whether anything new arrived: a store that held 20 moments
				// and now returns 30 replaces the list and refreshes, while 20 again counts as the
				// end.
				if (items == null || items.isEmpty())
					reachedEnd = true;
				else if (this.items == null || items.size() != this.items.size()) {
					setItems(items);
					notifyDataSetChanged();
				} else
					reachedEnd = true;
				View pannel = activity_.findViewById(R.id.all_activity_panel);
				if (reachedEnd) {
					View progressBar = pannel.findViewById(R.id.progress_bar);
					progressBar.setVisibility(View.GONE);
					View status = pannel.findViewById(R.id.status_label);
					status.setVisibility(View.GONE);
					View footer = pannel.findViewById(R.id.activity_list_footer);
					footer.setVisibility(View.VISIBLE);
				}
			} else {
				// A failed load hides the spinner but leaves reachedEnd false, so the next scroll
				// to the bottom tries again.
				View pannel = activity_.findViewById(R.id.all_activity_panel);
				TextView status = (TextView)pannel.findViewById(R.id.status_label);
				pannel.findViewById(R.id.progress_bar).setVisibility(View.GONE);
				status.setText(R.string.activity_up_to_date);
			}
		} catch (java.lang.ClassCastException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The switch has only a default branch, so every scroll state change runs the end-of-list
		// check.
		switch (scrollState) {

		default:

			// Loads only when the last visible position is the list's last row and the adapter
			// holds at least one item. For example, with 10 rows, visible position 9 triggers it.
			// The first page must come from a direct loadMore call.
			if (reachedEnd == false
					&& view.getLastVisiblePosition() == view.getCount() - 1
					&& getCount() - 1 >= 0) {
				loadMore();
			}
			break;
		}
	}

	public void setActivity(Activity activity_) {
		this.activity_ = activity_;
	}
	
}

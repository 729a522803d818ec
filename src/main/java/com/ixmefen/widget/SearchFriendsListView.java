/*
 * Shows user search results page by page and keeps one footer at a time: searching, more to load,
 * or no result. search starts a SearchUserList query with this view as observer. onNotify ends the
 * search, sets the more-to-load footer from canLoadMore, and hands the task's users to the
 * adapter. Scrolling to the last row while more remain calls search again with the stored keyword,
 * so setKeyword is needed for paging. init must run first, because updateResults does nothing
 * without an adapter.
 */
package com.ixmefen.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmefen.app.AMapActivity;
import com.ixmefen.app.Activity;
import com.ixmefen.app.MapActivity;
import com.ixmefen.moment.ActivityHost;
import com.ixmefen.moment.UpdatableObservable;
import com.ixmefen.moment.SearchUserList;
import com.ixmefen.protocol.ProtocolCallback;
import com.ixmefen.protocol.ResultState;
import com.ixmefen.utility.IxmeFenLog;
import com.xd.jiaoyin.GuideAddFriendsActivity;
import com.xd.jiaoyin.R;

import java.util.ArrayList;

public class SearchFriendsListView extends ListView implements ActivityHost, AbsListView.OnScrollListener {

	/**
	 * Blocks overlapping requests; search sets it, and onNotify or a request that cannot start
	 * clears it.
	 */
	private boolean isSearching = false;
	private String keyword;
	private FriendsAdapter friendsAdapter;
	private SearchUserList searchTask;
	private LinearLayout loadingFooter;
	private LinearLayout noResultFooter;
	private LinearLayout loadMoreFooter;
	/**
	 * Set from canLoadMore after each successful search; reaching the end of the list only pages
	 * on while it is true.
	 */
	private boolean hasMore = true;

	public SearchFriendsListView(Context context) {
		super( context );
		initScrollListener();
	}

	public SearchFriendsListView(Context context, AttributeSet attrs) { 
		super( context, attrs );
		initScrollListener();
	}

	public SearchFriendsListView(Context context, AttributeSet attrs, int defStyle) {
		super( context, attrs, defStyle );
		initScrollListener();
	}

	private void initScrollListener() {
		setOnScrollListener( this );
	}

	public void updateResults(ArrayList users) {
		if ( friendsAdapter != null ) {
			friendsAdapter.setItemsAndNotify( users );
		}
	}

	/**
	 * No map activity is hosted; only attachActivity returns the context, cast to Activity without
	 * a check.
	 */
	@Override
	public AMapActivity attachAMapActivity(){ 
		return null; 
	}
	@Override
	public Activity attachActivity() { 
		return (Activity) getContext();
	}
	@Override
	public MapActivity attachMapActivity() { 
		return null; 
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	/**
	 * Ignored while a search is running or when the key is empty. reload clears the users the task
	 * already holds; without it they are kept. If searchUsers reports failure, the observer is
	 * removed and the no-result footer shows at once.
	 */
	public void search(String key, boolean reload) {
		if ( isSearching || TextUtils.isEmpty( key ) )
			return;
		isSearching = true;
		if ( searchTask == null ) {
			searchTask = new SearchUserList();
		}
		if(reload) {
			searchTask.clearUsers();
		}
		searchTask.addObserver( this );
		if ( !searchTask.searchUsers(key ) ) {
			// search failed
			searchTask.removeObserver( this );
			isSearching = false;
			showNoResultFooter();
		}
		IxmeFenLog.i("search", "update");
	}

	/**
	 * Shows the searching footer and installs an adapter over an empty list, reusing the adapter
	 * if one already exists.
	 */
	public void init() {
		this.showLoadingFooter();
		if ( friendsAdapter == null ) {
			friendsAdapter = new FriendsAdapter(new ArrayList(), getContext());
		} else {
			// empty adapter 
			friendsAdapter.setItemsAndNotify(new ArrayList());
		}
		setAdapter( friendsAdapter );
	}

	public void refreshAdapter() {
		if ( friendsAdapter != null )
			friendsAdapter.notifyDataSetChanged();
	}

	/**
	 * Clears the other footers first. A footer is inflated and added only when none is attached,
	 * so repeated calls add just one.
	 */
	public void showLoadMoreFooter() {
		hideLoadingFooter();
		hideNoResultFooter();
		if (this.loadMoreFooter == null) {
			this.loadMoreFooter = ( LinearLayout )View.inflate( getContext(), R.layout.load_more, null );
			addFooterView(this.loadMoreFooter);
		} 
	}

	public void hideLoadMoreFooter() {
		if (this.loadMoreFooter != null) {
			if (this.loadMoreFooter.getVisibility() == View.VISIBLE) {
				this.loadMoreFooter.setVisibility(View.GONE);
			}
			// The reference is dropped after removal, so the next show inflates a fresh view.
			removeFooterView(this.loadMoreFooter);
			this.loadMoreFooter = null;
		}
	}

	public void showLoadingFooter() {
		hideNoResultFooter();
		hideLoadMoreFooter();
		
		if (this.loadingFooter == null) {
			this.loadingFooter = ( LinearLayout )View.inflate( getContext(), R.layout.load_more, null );
			TextView tips = (TextView)this.loadingFooter.findViewById(R.id.tips);
			if(null != tips) {
				tips.setText(this.getResources().getString(R.string.searching_friends));
			}
			addFooterView(this.loadingFooter);
			// Dividers are turned off while this footer shows and back on when hideLoadingFooter
			// removes it.
			GuideAddFriendsActivity.setDividerVisible(this, false);
		} 
	}

	public void hideLoadingFooter() {
		if (this.loadingFooter != null) {
			if (this.loadingFooter.getVisibility() == View.VISIBLE) {
				this.loadingFooter.setVisibility(View.GONE);
			}
			removeFooterView(this.loadingFooter);
			this.loadingFooter = null;
			GuideAddFriendsActivity.setDividerVisible(this, true);
		}
	}

	public void showNoResultFooter() {
		hideLoadingFooter();
		hideLoadMoreFooter();
		
		if (this.noResultFooter == null) {
			this.noResultFooter = ( LinearLayout )View.inflate( getContext(), R.layout.load_more, null );
			// Same layout as the loading footer, with the progress bar hidden and the no-result
			// message.
			View progress = this.noResultFooter.findViewById(R.id.progressBar);
			if(null != progress) {
				progress.setVisibility(View.GONE);
			}
			TextView tips = (TextView)this.noResultFooter.findViewById(R.id.tips);
			if(null != tips) {
				tips.setText(this.getResources().getString(R.string.no_result));
			}
			addFooterView(this.noResultFooter);
			GuideAddFriendsActivity.setDividerVisible(this, false);
		} 
	}

	public void hideNoResultFooter() {
		if(this.noResultFooter != null) {
			if (this.noResultFooter.getVisibility() == View.VISIBLE) {
				this.noResultFooter.setVisibility(View.GONE);
			}
			removeFooterView(this.noResultFooter);
			this.noResultFooter = null;
			GuideAddFriendsActivity.setDividerVisible(this, true);
		}
	}

	@Override
	public boolean onNotify(UpdatableObservable observable, Object data) {
		IxmeFenLog.i("search", "onNotify");
		if (observable instanceof SearchUserList) {
			// Any SearchUserList notification ends the search, success or not. Success with users
			// fills the list.
			isSearching = false;
			if ( data instanceof ProtocolCallback ) {
				if ( ((ProtocolCallback)data).getResultState() == ResultState.SUCCESS ) {
					SearchUserList searchTask = (SearchUserList)observable;
					if ( searchTask != null ) {
						// The more-to-load footer is set before the users are checked, so it
						// follows canLoadMore even when this page is empty.
						hasMore = searchTask.canLoadMore();
						if(hasMore) {
							this.showLoadMoreFooter();
						} else {
							this.hideLoadMoreFooter();
						}
						ArrayList users = searchTask.getUsers();
						if ( users != null && !users.isEmpty() ) {
							IxmeFenLog.i("search", "users.size = " + users.size());
							// Removing the loading footer also turns the dividers back on.
							this.hideLoadingFooter();
							updateResults( users );
							return false;
						}
					} 
				}
				// search error
				if(this.loadingFooter != null) {
					// Shown only while the loading footer is still attached, so a failed or empty
					// later page leaves the rows already shown in place.
					this.showNoResultFooter();	
				}
			}
		}
		return false;
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) { }
	@Override
	public void onScrollStateChanged(AbsListView view,
			int scrollState) {

		IxmeFenLog.i("onScrollStateChanged", "onScrollStateChanged, getLastVisiblePosition() = " + getLastVisiblePosition() + ", getCount() = " + getCount());
		// Fires on any scroll state change while the last row, which may be a footer, is visible
		// and more results remain. search drops the call if one is running or the keyword is
		// empty.
		if (getLastVisiblePosition() == getCount() - 1 && hasMore) {
			IxmeFenLog.i("onScrollStateChanged", " , getLastVisiblePosition() == getCount() - 1");
			this.search( this.keyword , false);

		}

	}

}

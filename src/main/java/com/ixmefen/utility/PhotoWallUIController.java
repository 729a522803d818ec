/*
 * Drives the photo wall's views for a PhotoWallManager. It finds every widget through the
 * manager's context, wires the back button, the time-marker toggle and the search list, and slides
 * the main layout sideways by a third of the screen width to uncover or cover a search list of
 * that same width. Each slide first makes the root layout intercept all events, then on animation
 * end pins the layout's margins to the final position and restores event handling. Picking a
 * search row updates the title, clears the wall when the month or year changes, and asks the data
 * controller for that period once the hide slide ends. Placeholder search lists stand in while
 * data loads or after it fails.
 */
package com.ixmefen.utility;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixmefen.app.Activity;
import com.ixmefen.widget.DoubleOrientationListView;
import com.ixmefen.widget.FlatImageButton;
import com.ixmefen.widget.FlatTextView;
import com.ixmefen.widget.ListState;
import com.ixmefen.widget.PhotoWallLinearLayout;
import com.ixmefen.widget.PhotoWallRelativeLayout;
import com.xd.jiaoyin.PhotoWallActivity;
import com.xd.jiaoyin.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoWallUIController {
	
	// manager
	PhotoWallManager manager_ = null;
	
	/**
	 * search list showing state
	 */
	boolean isSearchListShown_ = false;
	
		
	/**
	 * The body list view is looked up here at once, so the activity's content view must already
	 * contain it when the manager is constructed; findViewById would otherwise return null.
	 */
	public PhotoWallUIController(PhotoWallManager tmpManager){
		// get manager
		manager_ = tmpManager;
		// set manager for photo wall view
		getPhotoWallView().setManager(manager_);
	}
	
	/**
	 * Year -1 shows the "all" title from resources; any other item shows its year and month, each
	 * followed by its suffix character.
	 */
	final void changeTitleText(LocalPhotoCountItem item) {
		FlatTextView titleTextView = (FlatTextView) (((Activity) manager_.getContext())
				.findViewById(R.id.photo_wall_main_title_year_or_month_flat_text_view));
		if (item.getYear() == -1) {
			titleTextView.setText(((Activity) manager_.getContext()).getString(R.string.photo_wall_string_search_title_all));
		} else {
			StringBuffer timeStrBuffer = new StringBuffer();
			timeStrBuffer.append(item.getYear());
			timeStrBuffer.append("年");
			timeStrBuffer.append(item.getMonth());
			timeStrBuffer.append("月");
			titleTextView.setText((timeStrBuffer.toString()));
		}
	}
	
	/**
	 * Wires the three controls and the sliding layout, then rebuilds the placeholder search list.
	 */
	private void setViewOnClickListener(){
		final PhotoWallActivity context = (PhotoWallActivity)(manager_.getContext());
		((FlatImageButton) context
				.findViewById(R.id.photo_wall_main_title_back_imge_button))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						context.toPrev();
					}
				});
		((FlatImageButton) context
				.findViewById(R.id.photo_wall_main_title_timemarker_image_button))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The flag is flipped as soon as a slide starts, so a second tap during
						// the 300 ms animation starts the opposite slide.
						if (isSearchListShown_) {
							hideSearchList();
						} else {
							showSearchList();
						}
					}
				});
		((ListView) context
				.findViewById(R.id.photo_wall_search_list))
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						// Clicks count only while the list is marked shown; the item is read from
						// the clicked view's tag rather than from the adapter by position.
						if (isSearchListShown_) {
							// do not pre- and post- fetch when re-set adapter-data
							getPhotoWallView().setRequestMoreData(false);
							LocalPhotoCountItem item = (LocalPhotoCountItem) v
									.getTag();
							// change title's text
							changeTitleText(item);
							// clear first if need to clear
							clearPhotoWall(item);
							// The item-taking overload defers the data request until the slide has
							// finished.
							hideSearchList(item);
						}
					}
				});
		// set manager for the sliding layout
		((PhotoWallLinearLayout) context
				.findViewById(R.id.photo_wall_main_list_fade_out_layout))
				.setManager(manager_);
		
		// photo wall init
		createList();
	}

	// allow all events and hide tap-top-bottom views		
	public void allowAllEvents() {
		((PhotoWallRelativeLayout) ((Activity) manager_.getContext())
				.findViewById(R.id.photo_wall_main_layout))
				.allowAllEvents();
	}

	// allow touch event only and show tap-top-bottom views
	public void allowOnlyTouchEvent() {
		
		((PhotoWallLinearLayout) ((Activity) manager_.getContext())
				.findViewById(R.id.photo_wall_main_list_fade_out_layout))
				.enableIntercept();
	}
	
	public void clearAllPhotoAndReload(){
	}
	
	/**
	 * Clears only when the item's month or year differs from the data controller's current month
	 * or year. The item's count goes to the view's clear.
	 */
	public void clearPhotoWall(LocalPhotoCountItem item){
		// clear the old data first
		// if current month or year is not the same as the new item's
		if (manager_.getDataController().getCurrentMonth() != item.getMonth()
				|| manager_.getDataController().getCurrentYear() != item.getYear()) {
			// do surrogate clearing
			((DoubleOrientationListView) (((PhotoWallActivity) manager_.getContext())
					.findViewById(R.id.photo_wall_body_list))).clear(item
					.getCount());
			// clear the data in photo wall adapter
			clearPhotoWallAdapter();
		}
				
	}
	
	/**
	 * Nulls the wall adapter's list and notifies, so the wall redraws empty until new data
	 * arrives; clearPhotoWall calls it only when the period changes.
	 */
	public void clearPhotoWallAdapter(){
		// set current adapter data to null
		// clear photo wall adapter data
		manager_.getDataController().getPhotoWallAdapter().setList(null);
		// set to data changed state
		manager_.getDataController().getPhotoWallAdapter().notifyDataSetChanged();
	}
	
	/**
	 * Builds the initial placeholder: the two-item list becomes the rows and the one-item list the
	 * sub-title set, so only the shared item, with -2 as its first argument, renders as a
	 * sub-title. It goes through manager_.getUIController(), which returns this instance once the
	 * manager's constructor has finished.
	 */
	public void createList() {
		final List list = new ArrayList();
		final List yearList = new ArrayList();
		yearList.add(new LocalPhotoCountItem(-1, -1, -2));
		LocalPhotoCountItem item = new LocalPhotoCountItem(-2, -1, -1);
		list.add(item);
		yearList.add(item);
		final PhotoWallSearchListAdapter adapter = new PhotoWallSearchListAdapter(
				manager_.getContext(), list, yearList);
		manager_.getUIController().initSearchList(adapter, true);
	}
	
	/**
	 * get the photo wall double-orientation list view
	 */
	public DoubleOrientationListView getPhotoWallView() {
		// Looked up on every call rather than cached, so it depends on the manager's context still
		// being set.
		return (DoubleOrientationListView) ((Activity) manager_.getContext())
				.findViewById(R.id.photo_wall_body_list);		
	}
	
	// hiding the search list
	public void hideSearchList() {
		// all intercept
		interceptAllEvents();
		// animation
		AnimationSet as = new AnimationSet(true);
		// Slides the layout right by a third of the screen width over 300 ms; on a 1080-pixel-wide
		// screen that is 360 pixels, undoing the left shift applied by showSearchList.
		TranslateAnimation ta = new TranslateAnimation(0, manager_.getScreenWidth()/3, 0, 0);
		ta.setDuration(300);
		as.addAnimation(ta);
		((LinearLayout) ((Activity) manager_.getContext())
				.findViewById(R.id.photo_wall_main_list_fade_out_layout)).startAnimation(as);
		as.setAnimationListener(new Animation.AnimationListener() {	
			@Override
			public void onAnimationEnd(Animation animation) {
				// TranslateAnimation only moves the drawing, so the end handler sets the real
				// position: zero margins put the layout back over the search list, then the
				// interceptions set up for the slide are lifted.
				LinearLayout layout = (LinearLayout) ((Activity) manager_.getContext())
						.findViewById(R.id.photo_wall_main_list_fade_out_layout);
				RelativeLayout.LayoutParams pramas = (RelativeLayout.LayoutParams) layout
						.getLayoutParams();
				pramas.setMargins(0, 0, 0, 0);
				layout.clearAnimation();
				layout.setLayoutParams(pramas);
				removeOnlyTouchEvent();
				// allow all events and hide tap-top-bottom views
				allowAllEvents();
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
		// Toggled when the slide starts, not when it ends.
		isSearchListShown_ = !isSearchListShown_;
	}
	
	/**
	 * Same slide as hideSearchList(); the difference is the data request in the end handler.
	 */
	public void hideSearchList(final LocalPhotoCountItem countItem) {
		// all intercept
		interceptAllEvents();
		// animation
		AnimationSet as = new AnimationSet(true);
		TranslateAnimation ta = new TranslateAnimation(0, manager_.getScreenWidth()/3, 0, 0);
		ta.setDuration(300);
		as.addAnimation(ta);
		((LinearLayout) ((Activity) manager_.getContext())
						.findViewById(R.id.photo_wall_main_list_fade_out_layout)).startAnimation(as);
		as.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				LinearLayout layout = (LinearLayout) ((Activity) manager_.getContext())
						.findViewById(R.id.photo_wall_main_list_fade_out_layout);
				RelativeLayout.LayoutParams pramas = (RelativeLayout.LayoutParams) layout
						.getLayoutParams();
				pramas.setMargins(0, 0, 0, 0);
				layout.clearAnimation();
				layout.setLayoutParams(pramas);
				removeOnlyTouchEvent();
				// allow all events and hide tap-top-bottom views				
				allowAllEvents();
				// The request runs only after the layout is back in place and events are allowed
				// again, using the target user's id and the picked row's item.
				manager_.getDataController().requestForMoreData(manager_.getTargetUserID(), countItem);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
		isSearchListShown_ = !isSearchListShown_;
	}
	
	/**
	 * The width is a third of the screen, matching the slide distance (1080 pixels gives 360), so
	 * the uncovered strip is exactly the list. Passing true removes the divider; false restores
	 * the divider drawable and its height from resources.
	 */
	public void initSearchList(PhotoWallSearchListAdapter adapter, boolean needToSetDivider) {
		ListView searchList = (ListView) ((Activity) manager_.getContext())
				.findViewById(R.id.photo_wall_search_list);
		RelativeLayout.LayoutParams pramas = (RelativeLayout.LayoutParams) searchList.getLayoutParams();
		pramas.width = manager_.getScreenWidth()/3;
		pramas.height = RelativeLayout.LayoutParams.FILL_PARENT;
		searchList.setLayoutParams(pramas);
		searchList.setVisibility(View.VISIBLE);
		if (needToSetDivider) {
			searchList.setDivider(null);
		} else {
			// reassign the divider
			searchList.setDivider(manager_.getContext().getResources().getDrawable(R.drawable.photo_wall_divider));
			searchList.setDividerHeight(manager_.getContext().getResources()
					.getDimensionPixelSize(R.dimen.body_activity_map_layer_list_divider_height));
		}
		setSearchListAdapter(adapter);
	}
	
	/**
	 * createList runs here and again at the end of setViewOnClickListener, so the search adapter
	 * is set twice with a fresh placeholder; the manager calls this before the data controller's
	 * initData.
	 */
	public void initViews() {
		createList();
		setViewOnClickListener();
	}

	
	// just prevent the event to next layer.
	public void interceptAllEvents() {
		((PhotoWallRelativeLayout) ((Activity) manager_.getContext())
				.findViewById(R.id.photo_wall_main_layout))
				.interceptAllEvents();
	}
	
	// get search list shown satte
	public boolean isSearchListShown() {
		return isSearchListShown_;
	}
	
	/**
	 * Called after an item is removed from the wall's data, so the body list can reset while
	 * keeping its scroll position.
	 */
	public void onPhotoWallAdapterItemRemoved() {
		((DoubleOrientationListView) ((PhotoWallActivity) manager_.getContext())
				.findViewById(R.id.photo_wall_body_list)).resetAndRestoreScroll();
	}
	
	/**
	 * Redraws the body list once the data controller has more items for it.
	 */
	public void onPhotoWallMoreDataReady() {
		getPhotoWallView().refresh();
	}
	
	/**
	 * Same structure as createList, but the sub-title item takes -3 as its first argument, so the
	 * adapter shows its failure text in place of the loading text.
	 */
	public void onSearchListDataUpdateFailed() {
		final List list = new ArrayList();
		final List yearList = new ArrayList();
		yearList.add(new LocalPhotoCountItem(-1, -1, -2));
		LocalPhotoCountItem item = new LocalPhotoCountItem(-3, -1, -1);
		list.add(item);
		yearList.add(item);
		final PhotoWallSearchListAdapter adapter = new PhotoWallSearchListAdapter(
				manager_.getContext(), list, yearList);
		manager_.getUIController().initSearchList(adapter, true);
	}
	
	/**
	 * Looks both views up through the manager's context, so it must run before the manager clears
	 * that context.
	 */
	public void release() {
		((DoubleOrientationListView) ((Activity) manager_.getContext())
				.findViewById(R.id.photo_wall_body_list)).release();
		((PhotoWallLinearLayout) ((Activity) manager_.getContext())
				.findViewById(R.id.photo_wall_main_list_fade_out_layout)).release();
	}
	
	// relese only touch event
	public void removeOnlyTouchEvent() {
		
		((PhotoWallLinearLayout) ((Activity) manager_.getContext())
				.findViewById(R.id.photo_wall_main_list_fade_out_layout))
				.disableIntercept();
	}
	
	public void setPhotoWallViewAdapter(PhotoWallAdapter adapter) {
		getPhotoWallView().setAdapter(adapter);
	}
	
	public void setSearchListAdapter(PhotoWallSearchListAdapter adapter) {
		((ListView) ((Activity) manager_.getContext())
				.findViewById(R.id.photo_wall_search_list))
				.setAdapter(adapter);
	}
	
	/**
	 * Tip suppression is cleared on the body list before the new state's text is set on it.
	 */
	public void setTipViewText(ListState state) {
		((DoubleOrientationListView) ((PhotoWallActivity) manager_.getContext())
				.findViewById(R.id.photo_wall_body_list)).clearTipSuppression();
		getPhotoWallView().setTipViewText(state);
	}
	
	public void showSearchList (){
		// intercept events
		interceptAllEvents();
		// animation
		AnimationSet as = new AnimationSet(true);
		// Slides the layout left by a third of the screen width to uncover the search list on the
		// right.
		TranslateAnimation ta = new TranslateAnimation(0, -(manager_.getScreenWidth()/3), 0, 0);
		ta.setDuration(300);
		as.addAnimation(ta);		
		// The listener is attached before the animation starts, so the end handler is in place for
		// the whole slide.
		as.setAnimationListener(new Animation.AnimationListener() {			
			@Override
			public void onAnimationEnd(Animation animation) {
				LinearLayout layout = (LinearLayout) ((Activity) manager_.getContext()).findViewById(R.id.photo_wall_main_list_fade_out_layout);
				RelativeLayout.LayoutParams pramas = (RelativeLayout.LayoutParams) layout.getLayoutParams();
				// With a 1080-pixel width, margins of left -360 and right 360 keep the layout
				// shifted 360 pixels left once the animation is cleared, leaving the 360-pixel
				// search list visible.
				pramas.setMargins(-(manager_.getScreenWidth()/3), 0, manager_.getScreenWidth()/3, 0);
				layout.clearAnimation();
				layout.setLayoutParams(pramas);
				// allow all events and hide tap-top-bottom views				
				allowAllEvents();
				// allow touch events only and show tap-top-bottom views
				allowOnlyTouchEvent();
			}		
			@Override
			public void onAnimationRepeat(Animation animation) {
			}		
			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
		((LinearLayout) ((Activity) manager_.getContext())
				.findViewById(R.id.photo_wall_main_list_fade_out_layout)).startAnimation(as);
		// Toggled when the slide starts, matching the hide methods, so the toggle button and row
		// clicks see the new state during the animation.
		isSearchListShown_ = !isSearchListShown_;
	}
	
}

/*
 * Loads the data for a photo wall and its month picker. A TimelineLoader returns per-month counts,
 * which createCountList turns into year header rows and month rows for PhotoWallSearchListAdapter.
 * A UserMomentLoader pages photos 20 at a time into a PhotoWallAdapter, and both loaders report
 * back through onNotify. Picking a month in requestForMoreData starts a separate loader held in
 * pendingFlow_, which adoptFlow makes photoFlow_ when it returns a result. initData must run
 * before getMoreData or onNetworkNotAvailable, which use photoFlow_ without a null check.
 */
package com.ixmefen.utility;

import com.ixmefen.api.AbstractApiRequest;
import com.ixmefen.app.AMapActivity;
import com.ixmefen.app.Activity;
import com.ixmefen.app.MapActivity;
import com.ixmefen.moment.ActivityHost;
import com.ixmefen.moment.UpdatableObservable;
import com.ixmefen.moment.TimelineLoader;
import com.ixmefen.moment.UserMomentLoader;
import com.ixmefen.moment.PhotoWallItem;
import com.ixmefen.moment.User;
import com.ixmefen.protocol.Counts;
import com.ixmefen.protocol.ResultState;
import com.ixmefen.widget.ListState;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PhotoWallDataController implements ActivityHost, PhotoWallAdapter.RequestMoreDataLintener{

	private PhotoWallManager manager_ = null;
	private UserMomentLoader photoFlow_ = null;
	private TimelineLoader photoCount_ = null;
	private PhotoWallAdapter adapter_ = null;
	private PhotoWallSearchListAdapter listAdapter_ = null;
	
	/**
	 * Rows of the month picker. Index 0 is the total row (year -1, month -1), year headers have
	 * month -1 and count -1, and month rows hold months 1 to 12; yearList_ holds the same header
	 * objects.
	 */
	private List list_;
	private List yearList_;
	
	private int currentMonth_ = -1;
	private int currentYear_ = -1;
	/**
	 * Loader for a picked month that is observed but not yet shown; cleared when it is adopted,
	 * replaced or released.
	 */
	private UserMomentLoader pendingFlow_ = null;
	/**
	 * Number of photos expected in the current selection; onNotify compares the loaded count with
	 * it to decide whether to prefetch.
	 */
	private int currentMaxCount_ = -1;
	/**
	 * Size of photoFlow_'s items after the last successful page, used to spot a page that added
	 * nothing.
	 */
	private int lastRequestCount_ = -1;
	private int totalCount_ = -1;
	 
	
	public PhotoWallDataController(PhotoWallManager manager) {
		manager_ = manager;
	}
	
	/**
	 * Walks counts from the last entry to the first, reading each entry's totalCount as a time in
	 * seconds and its count as that month's number of moments, and fills the months in between
	 * with zero rows. If the current month is June, an April entry adds this year's header, zero
	 * rows for 6 and 5, then April's row; a following entry for November of the year before adds
	 * zero rows 3 to 1, that year's header, a zero row for 12, then November.
	 */
	private void createCountList(List counts) {
		yearList_ = new ArrayList();
		list_ = new ArrayList();
		
		Calendar calendar = Calendar.getInstance();
		int currentYear = calendar.get(Calendar.YEAR);
		int currentMonth = calendar.get(Calendar.MONTH) + 1;
		// One past the current year and month, so the first entry produces this year's header and
		// zero rows from the current month downward.
		int preYear = currentYear + 1;
		int preMonth = currentMonth + 1;
		
		int totalCount = 0;
		
		
		if( counts != null) {
			int  momentCount = 0;
			int time = 0;
			for(int i = counts.size() - 1; i > -1; i--) {
				Counts count = (Counts) counts.get(i);
				time = count.totalCount;
				momentCount = count.count;
				totalCount += momentCount;
				
				// The cast to long comes before the multiplication, so seconds times 1000 cannot
				// overflow int.
				calendar.setTimeInMillis((long)time * 1000);
				
				currentYear = calendar.get(Calendar.YEAR);
				currentMonth = calendar.get(Calendar.MONTH) + 1;

				LocalPhotoCountItem item;
				while(preYear > currentYear) {
					// Before the first row there is no year to finish; otherwise the months left
					// in the year being closed get zero rows first.
					if(!list_.isEmpty()) {
						for(int j = preMonth - 1; j > 0; j--) {
							list_.add(new LocalPhotoCountItem(preYear, j, 0));
						}
						preMonth = 13;
					}
					preYear--;
					item = new LocalPhotoCountItem(preYear, -1, -1);
					yearList_.add(item);
					list_.add(item);
				}
				
				if(currentMonth != preMonth -1) {
					for(int j = preMonth - 1; j > currentMonth; j--) {
						item = new LocalPhotoCountItem(preYear, j, 0);
						list_.add(item);
					}
				}
				
				item = new LocalPhotoCountItem(currentYear, currentMonth, momentCount);
				list_.add(item);
				
				preMonth = currentMonth;
			}
			
			//填充不含照片的月份。
			int joinYear = 2012, joinMonth = 1;
			User user = manager_.getTargetUser();
			if(user != null && user.getJoinDate() != null) {
				calendar.setTime(user.getJoinDate());
				joinYear = calendar.get(Calendar.YEAR);
				joinMonth  = calendar.get(Calendar.MONTH) + 1;
			}
						
				// currentYear now holds the year of the oldest entry; each pass adds that year's
				// header if needed and its remaining months, stopping at the join month in the
				// join year.
				while(currentYear >= joinYear) {
					LocalPhotoCountItem item;
					if(preYear != currentYear) {
						item = new LocalPhotoCountItem(currentYear, -1, -1);
						yearList_.add(item);
						list_.add(item);
						preYear = currentYear;
					}
					int start = currentYear == joinYear ? joinMonth : 1;
					for(int i = preMonth - 1; i >= start; i--) {
						item = new LocalPhotoCountItem(preYear, i, 0);
						list_.add(item);
					}
					preMonth = 13;
					currentYear--;
				}
			
		}
		
		if(totalCount == 0) {//无照片年月去掉
			list_.clear();
			yearList_.clear();
		}
		
		LocalPhotoCountItem countItem = new LocalPhotoCountItem(-1, -1, totalCount);
				
		// The total row goes first, even when it is the only row left, as it is with null counts
		// or no photos.
		list_.add(0, countItem);
		
		currentMaxCount_ = totalCount;
		totalCount_ = totalCount;
	}
	
	/**
	 * Makes loader the shown flow: the old flow stops being observed, and if loader was the
	 * pending month loader it is no longer pending. The loader keeps the observer that was added
	 * when it was created.
	 */
	private void adoptFlow(UserMomentLoader loader) {
		if(photoFlow_ != null && photoFlow_ != loader) {
			photoFlow_.removeObserver(this);
		}
		photoFlow_ = loader;
		if(pendingFlow_ == loader) {
			pendingFlow_ = null;
		}
	}
	
	/**
	 * Linear search of the adapter's list; returns null when there is no adapter or the list is
	 * empty.
	 */
	private PhotoWallItem getItemByMomentID(long momentID){
		PhotoWallItem result = null;
			if(adapter_ != null) {
				List list = adapter_.getList();
				for(int i = 0; i < list.size(); i++) {
					result = (PhotoWallItem) list.get(i);
					if(result.momentID == momentID) {
						break;
					}
				}
			}
				
		return result;
	}
	
	/**
	 * This host supplies no activity; all three attach methods return null.
	 */
	@Override
	public AMapActivity attachAMapActivity() {
		return null;
	}

	@Override
	public Activity attachActivity() {
		return null;
	}
	
	@Override
	public MapActivity attachMapActivity() {
		return null;
	}
	
	public int getCurrentMaxCount() {
		return currentMaxCount_;
	}
	

	public int getCurrentMonth() {
		return currentMonth_;
	}

	public int getCurrentYear() {
		return currentYear_;
	}

	/**
	 * Called by PhotoWallAdapter near the end of its list; asks the shown flow for the next 20.
	 */
	@Override
	public void getMoreData() {
		photoFlow_.requestPage((short)20);
	}
	
	public UserMomentLoader getPhotoFlow() {
		return photoFlow_;
	}
	
	public PhotoWallAdapter getPhotoWallAdapter() {
		return adapter_;
	}
	
	public int getTotalCount() {
		return totalCount_;
	}
	
	/**
	 * Starts both requests for the target user; the photo flow runs from 0 up to new
	 * Date().getTimeSeconds().
	 */
	public void initData() {
		photoCount_ = new TimelineLoader();
		photoCount_.addObserver(this);
		photoCount_.requestMoments(manager_.getTargetUserID());
		
		photoFlow_ = new UserMomentLoader(manager_.getTargetUserID(), 0, new Date().getTimeSeconds());
		photoFlow_.addObserver(this);
		photoFlow_.requestPage((short)20);
	}
	
	/**
	 * Always asks for another photo page. When no counts have arrived, it also swaps in a fresh
	 * count loader so the old one's later result is ignored, and asks the UI to rebuild the list.
	 */
	public void onNetworkNotAvailable() {
		photoFlow_.requestPage((short)20);
		if(photoCount_.getItems() == null || photoCount_.getItems().size() == 0) {
			photoCount_.removeObserver(this);
			photoCount_ = new TimelineLoader();
			photoCount_.addObserver(this);
			photoCount_.requestMoments(manager_.getTargetUserID());
			manager_.getUIController().createList();
		}
	}
	
	@Override
	public boolean onNotify(UpdatableObservable observable, Object arg) {
		AbstractApiRequest request = (AbstractApiRequest)arg;
		ResultState state = request.getResultState();
		request.getResultState();
		if(state == ResultState.SUCCESS) {
			if(observable instanceof UserMomentLoader) {
				UserMomentLoader userMomentLoader = (UserMomentLoader) observable;
				
				// A loader that has more to give but brought no new items (no items, or a size
				// equal to lastRequestCount_) is made current and asked again.
				if(userMomentLoader != null && userMomentLoader.isHasMore() && 
						(userMomentLoader.getItems() == null || lastRequestCount_ == userMomentLoader.getItems().size())) {
					//more data is available but nothing new arrived, request again
					adoptFlow(userMomentLoader);
					photoFlow_.requestPage((short)20);
				}
				else {
					// On the first result, the adapter is built over photoFlow_'s item list and
					// takes this controller as its more-data listener.
					if(adapter_ == null) {
						adapter_ = new PhotoWallAdapter(photoFlow_.getItems(), manager_);
						adapter_.setNeedMoreDataListener(this);
						manager_.getUIController().setPhotoWallViewAdapter(adapter_);
					}
					else if(userMomentLoader == photoFlow_) {
						adapter_.setList(photoFlow_.getItems());
						manager_.getUIController().onPhotoWallMoreDataReady();
					}
					else {
							adoptFlow(userMomentLoader);
							adapter_.setList(photoFlow_.getItems());
							adapter_.notifyDataSetChanged();
					}
				}
				
				if(photoFlow_ != null && photoFlow_.getItems() != null) {
					lastRequestCount_ = photoFlow_.getItems().size();//request for more when it is about to finish current load
					// Prefetches when one more page would pass the expected total. With
					// currentMaxCount_ 50, 40 loaded gives 60 > 50 and another page is requested,
					// while 20 loaded gives 40 and waits for the adapter's request.
					if(lastRequestCount_ + 20 > currentMaxCount_) {
						photoFlow_.requestPage((short)20);
					}
				}
			}
			else if(observable instanceof TimelineLoader) {
				// When counts arrive, the picker lists are rebuilt and a new adapter is handed to
				// the UI.
				createCountList(photoCount_.getItems());
				listAdapter_ = new PhotoWallSearchListAdapter(manager_.getContext(), yearList_, list_);
				manager_.getUIController().initSearchList(listAdapter_, false);
			}
		}
		else {
			if(observable instanceof UserMomentLoader) {
				IxmeFenLog.i("photo_wall_log_tag", "get photoFlow failed");
				// Lets the photo wall ask for more again after a failed page.
				manager_.getUIController().getPhotoWallView().setRequestMoreData(true);
			}
				
			else if(observable instanceof TimelineLoader) {
				manager_.getUIController().onSearchListDataUpdateFailed();
				IxmeFenLog.i("photo_wall_log_tag", "get photoCount failed");
			} 
				
		}
		
		// Every path reports the notification as handled.
		return true;
	}
	
	public void release() {
		if(photoFlow_ != null) {
			photoFlow_.removeObserver(this);
			photoFlow_ = null;
		}
		if(photoCount_ != null) {
			photoCount_.removeObserver(this);
			photoCount_ = null;
		}
		if(pendingFlow_ != null) {
			pendingFlow_.removeObserver(this);
			pendingFlow_ = null;
		}
		// The adapter reference is kept, but its list is dropped, so it reports 0 items.
		if(adapter_ != null) {
			adapter_.release();
		}
	}
	
	/**
	 * Removes only the first item with the id, and tells the UI even if nothing matched; adapter_
	 * must exist.
	 */
	public void removeItemInPhotoWallAdapter(long id) {
		List list = adapter_.getList();
		for(int i = 0; i < list.size(); i++) {
			if(((PhotoWallItem)list.get(i)).momentID == id) {
				adapter_.removeItem(i);
				break;
			}
		}
		
		manager_.getUIController().onPhotoWallAdapterItemRemoved();
	}

	/**
	 * Reads the item's date from the photo wall list, so it must run before
	 * removeItemInPhotoWallAdapter drops the item. The matching month row and the total row each
	 * lose one; header rows and the total row never match, because their month is -1.
	 */
	public void removeItemInSearchListAdapter(long id) {
		PhotoWallItem item = getItemByMomentID(id);
		Calendar cal = Calendar.getInstance();
		cal.setTime(item.createdDate);
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		for(int i = 0; i < list_.size(); i++) {
			LocalPhotoCountItem countItem = (LocalPhotoCountItem)list_.get(i);
			if(countItem.getYear() == year && countItem.getMonth() == month) {
				countItem.setCount(countItem.getCount() - 1);
				
				LocalPhotoCountItem totalItem = (LocalPhotoCountItem)list_.get(0);
				totalItem.setCount(totalItem.getCount() - 1);
			}
		}
		
		currentMaxCount_--;
		totalCount_--;
		
		// When the last photo is gone, the picker shrinks to a single total row of 0, as
		// createCountList would build.
		if(totalCount_ == 0) {
			list_.clear();
			yearList_.clear();
			list_.add(0, new LocalPhotoCountItem(-1, -1, 0));
		}
		
		listAdapter_.notifyDataSetChanged();
	}

	/**
	 * Acts only when the year or month changes; both are stored before the empty-month return, so
	 * picking the same empty month again does nothing. Year -1 is the total row and loads
	 * everything.
	 */
	public void requestForMoreData(long userId, LocalPhotoCountItem item) {
		if(currentMonth_ != item.getMonth() || currentYear_ != item.getYear()) {
			currentMonth_ = item.getMonth();
			currentYear_ = item.getYear();
			// A previously picked month that has not arrived is dropped, so its result can no
			// longer reach onNotify.
			if(pendingFlow_ != null) {
				pendingFlow_.removeObserver(this);
				pendingFlow_ = null;
			}
			
			
			int year = item.getYear();
			// Calendar months start at 0.
			int month = item.getMonth() - 1;
			
			// The picked row's count becomes the prefetch limit used in onNotify.
			currentMaxCount_ = item.getCount();
						
			UserMomentLoader userMomentLoader;
			if(year == -1) {
				
				userMomentLoader = new UserMomentLoader(userId, 0, new Date().getTimeSeconds());
			}
			else {
				if(currentMaxCount_ == 0) {
					manager_.getUIController().setTipViewText(ListState.MONTH_NO_DATA);
					return;
				}	
				// The range runs from midnight on the 1st of the month to the 1st of the next
				// month; Calendar.add rolls December over into January of the next year.
				Calendar startCal = Calendar.getInstance();
				startCal.set(year, month, 1, 0, 0, 0);
				int start = new Date(startCal.getTimeInMillis()).getTimeSeconds();
				
				startCal.add(Calendar.MONTH, 1);
				int end = new Date(startCal.getTimeInMillis()).getTimeSeconds();
				
				userMomentLoader = new UserMomentLoader(userId, start, end);
			}
			// The new loader is only pending; onNotify makes it the shown flow once it returns
			// items.
			pendingFlow_ = userMomentLoader;
			userMomentLoader.addObserver(this);
			userMomentLoader.requestPage((short)20);
		}
	}

	/**
	 * Trims rows from the oldest end that fall before the target user's join date, with
	 * list_.size() > 1 keeping the total row. Needs listAdapter_ and a non-null join date.
	 */
	public void updateSearchListData(User targetUser_) {
		if(list_ != null) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(targetUser_.getJoinDate());
			int joinYear = calendar.get(Calendar.YEAR);
			int joinMoulth = calendar.get(Calendar.MONTH) + 1;
			
			LocalPhotoCountItem item = (LocalPhotoCountItem) list_.get(list_.size() - 1);
			// Whole years before the join year are removed first, and their headers are also
			// removed from yearList_.
			while(list_.size() > 1 && item.getYear() < joinYear) {
				if(yearList_.contains(item)) {
					yearList_.remove(item);
				}
				list_.remove(item);
				item = (LocalPhotoCountItem) list_.get(list_.size() - 1);
			}		
			// Then trailing rows whose month is earlier than the join month are removed.
			while(list_.size() > 1 && item.getMonth() < joinMoulth) {				
				list_.remove(item);
				item = (LocalPhotoCountItem) list_.get(list_.size() - 1);
			}
			listAdapter_.notifyDataSetChanged();
		}
		
	}	
}

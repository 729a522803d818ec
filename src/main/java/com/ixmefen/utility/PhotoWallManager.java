/*
 * Coordinates a photo wall screen for one target user: it owns a UI controller and a data
 * controller, records the display size the UI controller uses for its slide distances, and
 * observes the loading of the target user. The constructor assigns the context before creating the
 * controllers, because the UI controller's constructor immediately looks up views through
 * getContext(). initViews must be called after construction; it builds the views and then starts
 * the data load. When an observed user load succeeds, onNotify stores the user and pushes it into
 * the data controller, and release tears everything down in an order that keeps the context
 * available while the UI controller frees its widgets.
 */
package com.ixmefen.utility;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;

import com.ixmefen.api.AbstractApiRequest;
import com.ixmefen.app.AMapActivity;
import com.ixmefen.app.Activity;
import com.ixmefen.app.MapActivity;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.moment.ActivityHost;
import com.ixmefen.moment.PhotoWallItem;
import com.ixmefen.moment.UpdatableObservable;
import com.ixmefen.moment.User;
import com.ixmefen.protocol.ResultState;
import com.xd.jiaoyin.JYApplication;
import com.xd.jiaoyin.MomentDetailAGaoActivity;
import com.xd.jiaoyin.MomentDetailsActivity;
import com.xd.jiaoyin.PhotoWallActivity;

public class PhotoWallManager implements ActivityHost {

	public static final String PHOTO_WALL_LOG_TAG = "photo_wall_log_tag";
	// states
	private int windowHeight_ = 0;
	private int windowWidth_ = 0;
	// context
	private Context context_ = null;
	// target user's id
	private long targetUserID_ = -1;
	private User targetUser_ = null;
	// UI controller
	private PhotoWallUIController UIController_ = null;
	// data controller
	private PhotoWallDataController dataController_ = null;	
	
	/**
	 * The context must be this package's Activity, since it is cast to read the display metrics;
	 * the size is captured once here and is not refreshed afterwards.
	 */
	public PhotoWallManager(Context context, long targetUserID) {
		context_ = context;
		targetUserID_ = targetUserID;
		// create UI controller and data controller
		UIController_ = new PhotoWallUIController(this);
		dataController_ = new PhotoWallDataController(this);
		
		// get the window height and width
		DisplayMetrics dm = new DisplayMetrics();  
		((Activity)context_).getWindowManager().getDefaultDisplay().getMetrics(dm);   
		windowWidth_ = dm.widthPixels;   
		windowHeight_ = dm.heightPixels; 
		
		// load the target user
		loadTargetUser(targetUserID_);
	}

	/**
	 * All three attach methods return null, so this host exposes no activity through the
	 * ActivityHost interface.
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
	
	public Context getContext() {
		return context_;
	}
	
	public PhotoWallDataController getDataController() {
		return dataController_;
	}
	
	public int getScreenHeight() {
		return windowHeight_;
	}
	
	public int getScreenWidth() {
		return windowWidth_;
	}
	
	/**
	 * A cached user that already has a join date is used as is; otherwise the manager registers as
	 * observer and starts a load, so onNotify later replaces targetUser_ with the loaded user.
	 */
	private void loadTargetUser(long userId) {
		// get target user information		
		User targetUser = AppComponents.getInstance().getUserCache().getUser(userId);
		if (targetUser == null) {
			// create a temp target user
			targetUser = new User(userId);
			targetUser.addObserver(this);	
			targetUser.load();
		} else if (targetUser.getJoinDate() == null) {
			// need to load again to get user's info
			targetUser.addObserver(this);	
			targetUser.load();
		}
		// assign it
		targetUser_ = targetUser;
	}
	
	public User getTargetUser() {
		return targetUser_;
	}
	
	public long getTargetUserID() {
		return targetUserID_;
	}
	
	public PhotoWallUIController getUIController() {
		return UIController_;
	}
	
	/**
	 * The context must be a PhotoWallActivity; the details screen class depends on whether maps
	 * are available, and the outcome returns under request code 1001.
	 */
	public void goToMomentDetailsActivity(PhotoWallItem item) {
		Intent momentDetailIntent = new Intent(((PhotoWallActivity)context_).getApplicationContext(), JYApplication.mapsAvailable ? MomentDetailsActivity.class : MomentDetailAGaoActivity.class);		
		momentDetailIntent.putExtra("moment_id", item.momentID);	
		momentDetailIntent.putExtra("moment_owner_user_id", targetUserID_);
		momentDetailIntent.putExtra("stay_top", true);

		((PhotoWallActivity) context_).navigateForResult(momentDetailIntent, 1001);
	}	
	
	
	/**
	 * UI
	 */
	public void initViews() {
		UIController_.initViews();
		dataController_.initData();
	}
	
	/**
	 * The reason is cast to AbstractApiRequest unconditionally; only a successful result from a
	 * User observable changes state, and any other observable or result is ignored.
	 */
	@Override
	public boolean onNotify(UpdatableObservable observalbe, Object reason) {
		
		AbstractApiRequest r = (AbstractApiRequest) reason;
		ResultState resultState = r.getResultState();
		r.getResultState();
		
		if(resultState == ResultState.SUCCESS) {
			// get the target user
			if(observalbe instanceof User) {
				// get user and update the list data
				targetUser_ = (User) observalbe;
				// update data
				dataController_.updateSearchListData(targetUser_);
			}
		}
		return false;
	}
	
	/**
	 * The data controller goes first, then the UI controller while context_ is still set, because
	 * its release looks up views through the context; afterwards every getter returns null, so the
	 * manager cannot be reused.
	 */
	public void release() {
		if (dataController_ != null) {
			dataController_.release();
			dataController_ = null;
		}
		if (UIController_ != null) {
			UIController_.release();
			UIController_ = null;
		}
		if (targetUser_ != null) {
			targetUser_.removeObserver(this);
			targetUser_ = null;
		}	
		if (context_ != null) {
			context_ = null;
		}
	}
	
	/**
	 * remove the target view in photo wall
	 * @param momentId
	 */
	public void removeViewInPhotoWall(long momentId) {
		// check the moment id
		if (momentId != -1) {
			// remove the list items counts
			dataController_.removeItemInSearchListAdapter(momentId);
			// remove data in adapter if exists
			dataController_.removeItemInPhotoWallAdapter(momentId);
		}
		
	}

}

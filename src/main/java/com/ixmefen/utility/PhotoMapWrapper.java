package com.ixmefen.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.ixmefen.app.AMapActivity;
import com.ixmefen.app.MapActivity;
import com.ixmefen.moment.ActivityHost;
import com.ixmefen.moment.MapPlaceLoader;
import com.ixmefen.moment.UpdatableObservable;
import com.ixmefen.widget.JiaoYinAutoNaviMap;
import com.ixmefen.widget.JiaoYinMap;
import com.xd.jiaoyin.JYApplication;
import com.xd.jiaoyin.PhotoMapAutoNaviActivity;
import com.xd.jiaoyin.PhotoMapGoogleActivity;
import com.xd.jiaoyin.R;

/**
 * Glue for the photo map screen shared by PhotoMapGoogleActivity and PhotoMapAutoNaviActivity. It
 * loads the places of the target user's moments through MapPlaceLoader and hands the resulting
 * index to PhotoMapGoogleWrapper or PhotoMapAutoNaviWrapper, chosen by
 * JYApplication.mapsAvailable, which draw them on the map. It also holds the marker drawables the
 * map items share.
 */
public class PhotoMapWrapper implements ActivityHost {

	public static final String PARAM_TARGET_USER_ID = "target_user_id";

	/**
	 * Place cluster with a count badge, plain and wide (counts of three or more characters).
	 */
	public static Drawable s_placeDrawable = null;
	public static Drawable s_placeWideDrawable = null;

	/**
	 * A single place without photos.
	 */
	public static Drawable s_iconPlaceDrawable = null;

	/**
	 * Frames for one, two and three or more photos.
	 */
	public static Drawable s_photoSingleDrawable = null;
	public static Drawable s_photoDoubleDrawable = null;
	public static Drawable s_photoTribleDrawable = null;

	/**
	 * Count badges drawn beside photo frames, plain and wide.
	 */
	public static Drawable s_photoCountDrawable = null;
	public static Drawable s_photoCountWideDrawable = null;

	Context mContext = null;

	private long userId_ = -1;

	private MapPlaceLoader loader_ = null;

	private PhotoMapGoogleWrapper googleWrapper_ = null;

	private PhotoMapAutoNaviWrapper autoNaviWrapper_ = null;

	/**
	 * The context must be a PhotoMapGoogleActivity or a PhotoMapAutoNaviActivity, as
	 * mapsAvailable says.
	 */
	public void setContext(Context context) {
		mContext = context;
		loadDrawables(context.getResources());
	}

	private static void loadDrawables(Resources res) {
		if (s_placeDrawable == null) {
			s_placeDrawable = res.getDrawable(R.drawable.photo_map_count_icon);
			s_placeWideDrawable = res.getDrawable(R.drawable.photo_map_count_wide_icon);
			s_iconPlaceDrawable = res.getDrawable(R.drawable.photo_map_jiaoyin_icon_default);
			s_photoSingleDrawable = res.getDrawable(R.drawable.photo_map_one_photo_default);
			s_photoDoubleDrawable = res.getDrawable(R.drawable.photo_map_two_photos_default);
			s_photoTribleDrawable = res.getDrawable(R.drawable.photo_map_three_photos_default);
			s_photoCountDrawable = res.getDrawable(R.drawable.photo_map_photos_count_icon_default);
			s_photoCountWideDrawable = res.getDrawable(R.drawable.photo_map_photos_count_icon_wide_default);
		}
	}

	/**
	 * Reads the user under "target_user_id", sets the map up and starts loading the places.
	 */
	public void init(Intent intent) {
		userId_ = intent.getLongExtra(PARAM_TARGET_USER_ID, -1);
		Activity activity = getActivity();
		activity.findViewById(R.id.back).setOnClickListener(new PrevClickListener(this));

		int heightPixels = DisplayHelper.getScreenSize(mContext).height;
		int levels;
		if (JYApplication.mapsAvailable) {
			googleWrapper_ = new PhotoMapGoogleWrapper(heightPixels);
			googleWrapper_.initMap(mContext, userId_);
			googleWrapper_.setOnMapChangedListener(mContext);
			levels = googleWrapper_.getMapLevelsCount(mContext);
		} else {
			autoNaviWrapper_ = new PhotoMapAutoNaviWrapper(heightPixels);
			autoNaviWrapper_.initMap(mContext, userId_);
			autoNaviWrapper_.setOnMapChangedListener(mContext);
			levels = autoNaviWrapper_.getMapLevelsCount(mContext);
		}

		loader_ = new MapPlaceLoader(userId_, levels);
		loader_.addObserver(this);
		loader_.fetch();
	}

	/**
	 * A finished load: the new index goes to the map, which redraws its places.
	 */
	@Override
	public boolean onNotify(UpdatableObservable observable, Object data) {
		if (observable != loader_ || mContext == null || loader_.getIndexer() == null) {
			return false;
		}
		if (googleWrapper_ != null) {
			googleWrapper_.setMapIndexer(loader_.getIndexer());
			((JiaoYinMap) getActivity().findViewById(R.id.mapview)).notifyMapChanged();
		}
		if (autoNaviWrapper_ != null) {
			autoNaviWrapper_.setMapIndexer(loader_.getIndexer());
			((JiaoYinAutoNaviMap) getActivity().findViewById(R.id.mapView)).refresh();
		}
		return false;
	}

	public void toPrev() {
		if (mContext == null) {
			return;
		}
		if (JYApplication.mapsAvailable) {
			((PhotoMapGoogleActivity) mContext).toPrev();
		} else {
			((PhotoMapAutoNaviActivity) mContext).toPrev();
		}
	}

	public void onDestroy() {
		if (loader_ != null) {
			loader_.removeObserver(this);
		}
		loader_ = null;
		if (mContext != null) {
			if (googleWrapper_ != null) {
				googleWrapper_.clearData(mContext);
			}
			if (autoNaviWrapper_ != null) {
				autoNaviWrapper_.clearData(mContext);
			}
		}
		googleWrapper_ = null;
		autoNaviWrapper_ = null;
		mContext = null;
	}

	@Override
	public AMapActivity attachAMapActivity() {
		return JYApplication.mapsAvailable ? null : (AMapActivity) mContext;
	}

	@Override
	public MapActivity attachMapActivity() {
		return JYApplication.mapsAvailable ? (MapActivity) mContext : null;
	}

	@Override
	public com.ixmefen.app.Activity attachActivity() {
		return null;
	}

	private Activity getActivity() {
		return JYApplication.mapsAvailable ? (PhotoMapGoogleActivity) mContext
				: (PhotoMapAutoNaviActivity) mContext;
	}
}

package com.ixmefen.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmefen.api.AbstractQuery;
import com.ixmefen.app.AMapActivity;
import com.ixmefen.app.MapActivity;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.app2.CacheType;
import com.ixmefen.app2.FileCache;
import com.ixmefen.moment.ActivityHost;
import com.ixmefen.moment.NearbyPlaceLoader;
import com.ixmefen.moment.PlaceCategoryLoader;
import com.ixmefen.moment.UpdatableObservable;
import com.ixmefen.protocol.ResultCode;
import com.ixmefen.widget.OverlayLocationListener;
import com.ixmefen.widget.PlaceListAdapter;
import com.ixmefen.widget.SearchEditText;
import com.xd.jiaoyin.AGaoDePostMoment;
import com.xd.jiaoyin.JYApplication;
import com.xd.jiaoyin.LocationActivity;
import com.xd.jiaoyin.PlaceAmapActivity;
import com.xd.jiaoyin.PostMomentActivity;
import com.xd.jiaoyin.R;

import java.util.ArrayList;

/**
 * Glue for the place picker shared by LocationActivity (Google maps) and PlaceAmapActivity
 * (AMap). It lists the user's saved places and the nearby places of NearbyPlaceLoader, shows them
 * on the map through GoogleMapPlace or AGaoDePlace, and hands the chosen place to the post-moment
 * screen: as the activity result under "result_place" when opened with "for_result", else by
 * opening the post-moment screen with it under "place". mContext must be the activity chosen by
 * JYApplication.mapsAvailable.
 */
public class PlaceWrapper implements OverlayLocationListener, ActivityHost {

	private static final String TAG = "PlaceWrapper";

	public static final String PARAM_FOR_RESULT = "for_result";

	/**
	 * Name under which the saved places are stored; LocalPlaceList loads them from it.
	 */
	static final String LOCAL_PLACES_NAME = "place";

	Context mContext = null;

	PlaceListAdapter adapter = null;

	NearbyPlaceLoader places_ = null;

	/**
	 * The saved places shown above the nearby ones; null or empty when none are shown.
	 */
	ArrayList curPlaceList = null;

	boolean forResult = false;

	/**
	 * List footer holding the loading line and the "more" line.
	 */
	View loadingView_ = null;

	boolean noMorePlace = false;

	/**
	 * Counts the stops at the list's end; every third one shows the "more" line instead of
	 * loading.
	 */
	int endStopCount = 0;

	/**
	 * False while the "more" line waits for a tap; scrolling to the end then loads nothing.
	 */
	boolean update = true;

	private GoogleMapPlace googleMapPlace_ = null;

	private AGaoDePlace aGaoDePlace_ = null;

	/**
	 * Last offset location of the user, null until the first fix.
	 */
	private GlobalLocation location_ = null;

	/**
	 * Category searched for, null for all nearby places.
	 */
	private String key_ = null;

	public void setContext(Activity activity) {
		mContext = activity;
	}

	public void initBundle(Bundle bundle) {
		if (bundle != null) {
			forResult = bundle.getBoolean(PARAM_FOR_RESULT, false);
		}
	}

	/**
	 * Binds the title bar, the search box, the list with its footer and the map. The layout must
	 * already be set.
	 */
	public void initView() {
		Activity activity = getActivity();
		activity.findViewById(R.id.back).setOnClickListener(new BackClickListener(this));

		SearchEditText searchText = (SearchEditText) activity.findViewById(R.id.search_edit_text);
		searchText.forResult = forResult;
		searchText.setOnClickListener(new SearchEditClickListener(this));
		searchText.setOnFocusChangeListener(new SearchFocusListener(this));

		loadingView_ = LayoutInflater.from(mContext).inflate(
				JYApplication.mapsAvailable ? R.layout.location_footer : R.layout.place_loading, (android.view.ViewGroup) null);
		showLoadingLine();

		curPlaceList = AppComponents.getInstance().getLocalPlaces().getLocalPlaceList();
		adapter = new PlaceListAdapter(mContext);
		ListView list = (ListView) activity.findViewById(R.id.place_list);
		list.addFooterView(loadingView_, null, false);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new PlaceItemClickListener(this));
		list.setOnScrollListener(new PlaceScrollListener(this));

		places_ = new NearbyPlaceLoader();
		places_.addObserver(this);

		LocationManager locationManager = (LocationManager) mContext
				.getSystemService(Context.LOCATION_SERVICE);
		if (JYApplication.mapsAvailable) {
			googleMapPlace_ = new GoogleMapPlace(forResult, mContext);
			googleMapPlace_.initMapView(mContext.getResources().getDrawable(R.drawable.my_location_mark),
					locationManager, this);
		} else {
			aGaoDePlace_ = new AGaoDePlace(forResult, mContext);
			aGaoDePlace_.initMapView(mContext.getResources().getDrawable(R.drawable.my_location_mark),
					locationManager, this);
		}
	}

	/**
	 * Makes the activity the click listener of the buttons it dispatches.
	 */
	public void setOnClickListener(View.OnClickListener listener) {
		Activity activity = getActivity();
		if (JYApplication.mapsAvailable) {
			activity.findViewById(R.id.location_item_button).setOnClickListener(listener);
			activity.findViewById(R.id.retry_button).setOnClickListener(listener);
			activity.findViewById(R.id.boy_or_girl_button).setOnClickListener(listener);
			loadingView_.findViewById(R.id.to_more_button).setOnClickListener(listener);
		} else {
			activity.findViewById(R.id.page_approve_place_list).setOnClickListener(listener);
			activity.findViewById(R.id.failedGroup).setOnClickListener(listener);
			activity.findViewById(R.id.ab_place_set_search_menu).setOnClickListener(listener);
			loadingView_.findViewById(R.id.place_getmore).setOnClickListener(listener);
		}
	}

	/**
	 * Warns when location is off (offering the system settings) or the network is down.
	 */
	public void checkIsOpenNetWork() {
		LocationManager locationManager = (LocationManager) mContext
				.getSystemService(Context.LOCATION_SERVICE);
		if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				&& !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			new AlertDialog.Builder(mContext)
					.setMessage(R.string.location_service_disabled)
					.setPositiveButton(R.string.settings, new LocationSettingsDialogListener(this))
					.setNegativeButton(R.string.cancel, null)
					.show();
		}
		if (!Common.isConnect(mContext)) {
			showFailed(true);
			Toast.makeText(mContext, R.string.place_search_no_network, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The search panel was tapped: opens the search box.
	 */
	public void setSearchView() {
		print("setSearchView");
		((SearchEditText) getActivity().findViewById(R.id.search_edit_text)).activate();
	}

	/**
	 * Lets the user narrow the nearby places to one category.
	 */
	public void showSearchMenu() {
		PlaceCategoryLoader loader = AppComponents.getInstance().getPlaceCategoryLoader();
		PlaceCategory[] categories = loader == null ? null : loader.getCategories();
		if (categories == null || categories.length == 0) {
			return;
		}
		final String[] names = new String[categories.length];
		for (int i = 0; i < categories.length; i++) {
			names[i] = categories[i].getName();
		}
		new AlertDialog.Builder(mContext).setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				searchNearby(names[which]);
			}
		}).show();
	}

	/**
	 * The "more" line was tapped: loading at the list's end starts again.
	 */
	public void morePlace() {
		update = true;
		endStopCount = 0;
		getMorePlace();
	}

	/**
	 * Requests the next page of nearby places. Nothing happens before the first location fix.
	 */
	public void getMorePlace() {
		if (location_ == null || places_ == null) {
			return;
		}
		showLoadingLine();
		if (!places_.requestPlaces(location_.getOffsetLatitude(), location_.getOffsetLongitude(), key_)) {
			// Refused either because every page is loaded or because the request could not start.
			if (!places_.isHasMore()) {
				noMorePlace = true;
				showEndLine();
			} else {
				hideLoadingLine();
				showFailed(true);
			}
		}
	}

	/**
	 * Loads the nearby places again after a failure.
	 */
	public void retry() {
		showFailed(false);
		if (places_ != null) {
			places_.reset();
			noMorePlace = false;
			getMorePlace();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			toPrev();
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			showSearchMenu();
			return true;
		}
		return false;
	}

	public void onDestroy() {
		if (places_ != null) {
			places_.removeObserver(this);
			places_.reset();
		}
		places_ = null;
		if (googleMapPlace_ != null) {
			googleMapPlace_.clear();
		}
		googleMapPlace_ = null;
		if (aGaoDePlace_ != null) {
			aGaoDePlace_.clear();
		}
		aGaoDePlace_ = null;
		location_ = null;
		mContext = null;
	}

	public void toPrev() {
		if (mContext == null) {
			return;
		}
		hideInputMethod();
		if (JYApplication.mapsAvailable) {
			((LocationActivity) mContext).toPrev();
		} else {
			((PlaceAmapActivity) mContext).toPrev();
		}
	}

	/**
	 * Returns the place (null for none) to the post-moment screen that asked for it.
	 */
	public void toPostMomentForResult(Place place) {
		Intent intent = new Intent();
		intent.putExtra("result_place", place);
		getActivity().setResult(Activity.RESULT_OK, intent);
		toPrev();
	}

	/**
	 * Opens the post-moment screen with the place, or with none for the current location. Opened
	 * for a result, the place goes back as the result instead.
	 */
	public void toPostMomentNoResult(Place place) {
		if (forResult) {
			toPostMomentForResult(place);
			return;
		}
		Intent intent = new Intent(mContext.getApplicationContext(),
				JYApplication.mapsAvailable ? PostMomentActivity.class : AGaoDePostMoment.class);
		intent.putExtra("edit", true);
		if (place != null) {
			intent.putExtra("place", place);
		}
		if (JYApplication.mapsAvailable) {
			((MapActivity) mContext).toNext(intent);
		} else {
			((AMapActivity) mContext).toNext(intent);
		}
		getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	public void print(String msg) {
		IxmeFenLog.i(TAG, msg);
	}

	public static void showInputMethod(Context context) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
					InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
	}

	public void hideInputMethod() {
		if (mContext == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = getActivity().getCurrentFocus();
		if (imm != null && focus != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/**
	 * Records a chosen place among the saved ones: a place already there (same GUID, else same
	 * name and address) has its count raised, a new one is added with a count of 1. The list is
	 * then stored.
	 */
	public static void saveLocalPlace(ArrayList list, Place place) {
		if (list == null || place == null) {
			return;
		}
		LocalPlace found = null;
		for (Object o : list) {
			LocalPlace localPlace = (LocalPlace) o;
			if (localPlace.getPlace() != null && isSamePlace(localPlace.getPlace(), place)) {
				found = localPlace;
				break;
			}
		}
		if (found != null) {
			found.setSignCount(found.getSignCount() + 1);
			found.setPlace(place);
		} else {
			list.add(new LocalPlace(1, place));
		}
		FileCache.saveObjectToData(CacheType.OBJECT, LOCAL_PLACES_NAME, list);
	}

	private static boolean isSamePlace(Place a, Place b) {
		String guid = a.getGUID();
		if (guid != null && guid.length() > 0) {
			return guid.equals(b.getGUID());
		}
		return a.getName().equals(b.getName()) && a.getAddress().equals(b.getAddress());
	}

	/**
	 * First fix: the saved places near it are shown and the nearby places are requested.
	 */
	@Override
	public void onOffsetLocation(GlobalLocation location) {
		if (location == null || !location.isValid() || mContext == null) {
			return;
		}
		boolean first = (location_ == null);
		location_ = location;
		if (googleMapPlace_ != null) {
			googleMapPlace_.setOffsetMyLocation(location);
		}
		if (aGaoDePlace_ != null) {
			aGaoDePlace_.setOffsetMyLocation(location);
		}
		if (first) {
			if (curPlaceList != null && !curPlaceList.isEmpty()) {
				if (googleMapPlace_ != null) {
					googleMapPlace_.showLocalPlaceList(curPlaceList, adapter);
				}
				if (aGaoDePlace_ != null) {
					aGaoDePlace_.showLocalPlaceList(curPlaceList, adapter);
				}
				adapter.notifyDataSetChanged();
			}
			getMorePlace();
		}
	}

	@Override
	public Location getCustomLocation(Location location) {
		return location;
	}

	/**
	 * A finished page of NearbyPlaceLoader: the new places fill the list and the map. The picker
	 * stays an observer for the loader's later notices (progress, more pages, a category).
	 */
	@Override
	public boolean onNotify(UpdatableObservable observable, Object data) {
		if (observable != places_ || mContext == null || !(data instanceof AbstractQuery)) {
			return false;
		}
		if (((AbstractQuery) data).getResult() == ResultCode.PROGRESS) {
			return true;
		}
		if (((AbstractQuery) data).getResult() != ResultCode.SUCCESS) {
			hideLoadingLine();
			showFailed(true);
			return true;
		}
		showFailed(false);
		ArrayList list = places_.getPlaces();
		noMorePlace = !places_.isHasMore();
		if (list != null) {
			adapter.removeMatchedPlaces(list);
			if (googleMapPlace_ != null) {
				googleMapPlace_.onNotifySuccess(list);
			}
			if (aGaoDePlace_ != null) {
				aGaoDePlace_.onNotifySuccess(list);
			}
		}
		adapter.notifyDataSetChanged();
		if (noMorePlace) {
			showEndLine();
		} else {
			hideLoadingLine();
		}
		return true;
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

	private void searchNearby(String key) {
		key_ = key;
		if (places_ != null) {
			places_.reset();
		}
		adapter.clearSearchResults();
		adapter.notifyDataSetChanged();
		noMorePlace = false;
		update = true;
		endStopCount = 0;
		getMorePlace();
	}

	private void showFailed(boolean failed) {
		View failedView = getActivity().findViewById(
				JYApplication.mapsAvailable ? R.id.retry_button : R.id.failedGroup);
		if (failedView != null) {
			failedView.setVisibility(failed ? View.VISIBLE : View.GONE);
		}
	}

	private void showLoadingLine() {
		((LinearLayout) loadingView_.findViewById(R.id.nearplace_loading)).setVisibility(View.VISIBLE);
		((LinearLayout) loadingView_.findViewById(R.id.near_place_no_more_content_line)).setVisibility(View.GONE);
	}

	private void hideLoadingLine() {
		((LinearLayout) loadingView_.findViewById(R.id.nearplace_loading)).setVisibility(View.GONE);
	}

	/**
	 * Shows that every nearby place is listed.
	 */
	private void showEndLine() {
		hideLoadingLine();
		((LinearLayout) loadingView_.findViewById(R.id.near_place_no_more_content_line)).setVisibility(View.VISIBLE);
		loadingView_.findViewById(R.id.near_place_more_icon).setVisibility(View.GONE);
		((TextView) loadingView_.findViewById(R.id.near_place_no_more_text)).setText(R.string.none_nearby_places);
	}

	private Activity getActivity() {
		return JYApplication.mapsAvailable ? (LocationActivity) mContext : (PlaceAmapActivity) mContext;
	}
}

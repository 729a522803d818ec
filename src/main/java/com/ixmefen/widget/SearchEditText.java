package com.ixmefen.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;

import com.ixmefen.api.TaskType;
import com.ixmefen.app.AMapActivity;
import com.ixmefen.app.MapActivity;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.h.request.NearbyRequest;
import com.ixmefen.utility.GlobalLocation;
import com.ixmefen.utility.Place;
import com.ixmefen.utility.PlaceCategory;
import com.xd.jiaoyin.AGaoDePostMoment;
import com.xd.jiaoyin.JYApplication;
import com.xd.jiaoyin.PostMomentActivity;
import com.xd.jiaoyin.R;

import java.util.ArrayList;

/**
 * Search box of the place screens. activate opens a dialog where a place name is typed and a
 * category picked from a grid; the search button adds that place at the current location, and
 * the place the server returns goes on to posting (or back to the caller when forResult is set).
 * The context must be the place screen: a MapActivity when maps are available, else an
 * AMapActivity.
 */
public class SearchEditText extends EditText {

	/**
	 * Grid position of the chosen category; the dialog starts at 0.
	 */
	int selectedIndex = 0;

	/**
	 * Set when the place screen was opened for a result.
	 */
	public boolean forResult = false;

	private Dialog searchDialog;
	private EditText queryText;
	private GridView categoryGrid;
	private PlaceCategoryAdapter categoryAdapter;

	/**
	 * Queries sent and not yet finished, cancelled or interrupted.
	 */
	private final ArrayList queries = new ArrayList();

	public SearchEditText(Context context) {
		super(context);
	}

	public SearchEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SearchEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Opens the search dialog with this box's text and the current categories.
	 */
	public void activate() {
		if (searchDialog == null) {
			searchDialog = new Dialog(getContext());
			searchDialog.setContentView(R.layout.searchable);
			queryText = (EditText) searchDialog.findViewById(R.id.searchText);
			queryText.addTextChangedListener(new SearchTextWatcher(this, queryText));
			categoryGrid = (GridView) searchDialog.findViewById(R.id.place_categories);
			categoryAdapter = new PlaceCategoryAdapter();
			categoryGrid.setAdapter(categoryAdapter);
			categoryGrid.setOnItemClickListener(new SearchGridItemClickListener(this,
					categoryGrid));
			searchDialog.findViewById(R.id.searchBtn).setOnClickListener(
					new SearchButtonClickListener(this));
			searchDialog.setOnDismissListener(new SearchDismissListener(this, categoryGrid));
		}
		queryText.setText(getText());
		categoryAdapter.reloadCategories();
		searchDialog.show();
	}

	/**
	 * Adds the typed place with the category at the given grid position. An empty name asks for
	 * one; without a known location a toast says no place was found.
	 */
	void searchPlaces(int index) {
		final String name = queryText.getText().toString().trim();
		if (name.length() == 0) {
			new AlertDialog.Builder(getContext()).setMessage(R.string.place_search_empty)
					.setPositiveButton(R.string.ok, new EmptyDialogClickListener(this)).show();
			return;
		}
		final GlobalLocation location = AppComponents.getInstance().getLocationTracker()
				.getGlobalLocation();
		final ArrayList validIndexes = categoryAdapter.getValidIndexes();
		if (location == null || !location.isValid() || index < 0
				|| index >= validIndexes.size()) {
			AppComponents.getInstance().getHandler().post(new ToastRunnable(this));
			return;
		}
		final PlaceCategory category = AppComponents.getInstance().getPlaceCategoryLoader()
				.getCategories()[(Integer) validIndexes.get(index)];
		final NearbyRequest request = new NearbyRequest(location.getLatitude(),
				location.getLongitude(), name, category.getName());
		final PlaceSearchCallback query = new PlaceSearchCallback(this, request, category);
		queries.add(query);
		hideInputMethod();
		AppComponents.getInstance().getRequestManager()
				.submitTask(TaskType.PARALLEL_TASK, "queue_global", query);
	}

	void removeQuery(PlaceSearchCallback query) {
		queries.remove(query);
	}

	/**
	 * Closes the dialog and the keyboard.
	 */
	public void closeSearch() {
		hideInputMethod();
		if (searchDialog != null && searchDialog.isShowing()) {
			searchDialog.dismiss();
		}
	}

	public void hideInputMethod() {
		final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			final View focused = queryText != null ? queryText : this;
			imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
		}
	}

	/**
	 * Shows position as the chosen cell of the category grid.
	 */
	void selectGridItem(GridView gridView, int position) {
		resetGridItems(gridView, position);
		markGridItem(gridView, position);
	}

	/**
	 * Every visible cell gets its unchosen icon (the second of its state pair).
	 */
	void resetGridItems(GridView gridView, int position) {
		final ArrayList validIndexes = categoryAdapter.getValidIndexes();
		final PlaceCategory[] categories = AppComponents.getInstance().getPlaceCategoryLoader()
				.getCategories();
		final int first = gridView.getFirstVisiblePosition();
		for (int i = 0; i < gridView.getChildCount(); ++i) {
			final int index = first + i;
			if (index < validIndexes.size()) {
				final Pair icons = categories[(Integer) validIndexes.get(index)]
						.getIconStateDrawable(getContext());
				if (icons != null) {
					gridView.getChildAt(i).setBackgroundDrawable(
							(Drawable) icons.second);
				}
			}
		}
	}

	/**
	 * The cell at position gets its chosen icon (the first of its state pair).
	 */
	void markGridItem(GridView gridView, int position) {
		final ArrayList validIndexes = categoryAdapter.getValidIndexes();
		final View cell = gridView.getChildAt(position - gridView.getFirstVisiblePosition());
		if (cell != null && position < validIndexes.size()) {
			final Pair icons = AppComponents.getInstance().getPlaceCategoryLoader()
					.getCategories()[(Integer) validIndexes.get(position)]
					.getIconStateDrawable(getContext());
			if (icons != null) {
				cell.setBackgroundDrawable((Drawable) icons.first);
			}
		}
	}

	/**
	 * Returns place under "result_place" with RESULT_OK and leaves the place screen.
	 */
	void toPostMomentForResult(Place place) {
		final Intent intent = new Intent();
		intent.putExtra("result_place", place);
		if (JYApplication.mapsAvailable) {
			final MapActivity activity = (MapActivity) getContext();
			activity.setResult(android.app.Activity.RESULT_OK, intent);
			activity.toPrev();
			activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		} else {
			final AMapActivity activity = (AMapActivity) getContext();
			activity.setResult(android.app.Activity.RESULT_OK, intent);
			activity.toPrev();
			activity.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
		}
	}

	/**
	 * Opens the post screen with the place under "place".
	 */
	void toPostMomentNoResult(Place place) {
		final Context appContext = getContext().getApplicationContext();
		if (JYApplication.mapsAvailable) {
			final Intent intent = new Intent(appContext, PostMomentActivity.class);
			intent.putExtra("place", place);
			final MapActivity activity = (MapActivity) getContext();
			activity.toNext(intent);
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		} else {
			final Intent intent = new Intent(appContext, AGaoDePostMoment.class);
			intent.putExtra("place", place);
			final AMapActivity activity = (AMapActivity) getContext();
			activity.toNext(intent);
			activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		}
	}
}

/*
 * Lays out a list of user and badge pairs as rows of mood avatar buttons, with as many per row as
 * whole cells fit in the view's width. setData stores the list, and fitLayout reuses or creates
 * one horizontal row per chunk of items. bindRow fills each row to exactly its slot count with
 * bound avatars, then dimmed, non-clickable placeholders. Unless expandable is set, rows beyond
 * two collapse: the second row gets one slot fewer and ends with a "+N" button from addMoreButton.
 * Layout waits for a nonzero width, and onSizeChanged clears lastItems so that a new size lays the
 * same list out again.
 */
package com.ixmefen.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmefen.moment.BadgeType;
import com.ixmefen.moment.User;
import com.xd.jiaoyin.R;

import java.util.ArrayList;
import java.util.Locale;

public class SeenMoodByGridView extends LinearLayout {
	public static final float DISABLED_ALPHA = 0.2f;
	public static final int MAX_VISIBLE_ROWS = 2;
	/**
	 * Raw list whose elements are read back as Pair of User and BadgeType, so any other element
	 * type fails with ClassCastException in bindRow.
	 */
	private ArrayList items;
	/**
	 * Set to items on each layout pass, and reset to null by onSizeChanged to force the next pass.
	 */
	ArrayList lastItems;

	/**
	 * When true, rows are never capped at MAX_VISIBLE_ROWS and no "+N" button is added.
	 */
	boolean expandable = false;
	/**
	 * True while the last visible row ends with the "+N" button, which fitLayout must remove
	 * before laying out again.
	 */
	boolean showingMore = false;

	public SeenMoodByGridView(Context context) {
		super(context);
		init();
	}

	public SeenMoodByGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SeenMoodByGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Builds the "+N" button and appends it to rowLayout. The count is the items left out of the
	 * capped rows: with 5 columns, 2 rows and 12 items, the rows hold 5 + 4 items, so the label
	 * reads 12 - 10 + 1 = +3.
	 */
	private void addMoreButton(int itemCount, int colCount, int rowCount,
			LinearLayout rowLayout) {
		MoodAvatarButtonView avatarButton = new MoodAvatarButtonView(
				getContext());
		avatarButton.setImageDrawable(getResources().getDrawable(
				R.drawable.tag_mood_more_avatar));
		TextView more = new TextView(getContext());
		more.setSingleLine(true);
		more.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(
				R.dimen.text_size_detail_key_title));

		more.setTextColor(Color.WHITE);
		more.setText(String.format(Locale.getDefault(), "+%d",
				(itemCount - (colCount * rowCount)) + 1));

		more.setGravity(Gravity.CENTER);

		more.setBackgroundResource(R.drawable.tag_mood_more_bg);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				getResources().getDimensionPixelSize(
						R.dimen.avatar_button_size_small));
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		avatarButton.addView(more, lp);
		// The inner image view is made non-clickable so that taps reach the button's own listener
		// instead of being consumed by the child.
		avatarButton.findViewById(R.id.mood_circle_imageview).setClickable(false);
		avatarButton.setOnClickListener(new MoodTipClickListener(this, more));
		rowLayout.addView(avatarButton);
	}

	/**
	 * Leaves rowLayout holding exactly colCount children. Items from startIndex, at most colCount
	 * of them, are bound into existing children first, new buttons are added for any left over,
	 * the rest become placeholders, and surplus children are removed. For 7 items, colCount 5 and
	 * startIndex 5, endIndex is 2: slots 0–1 show items 5 and 6, and slots 2–4 are dimmed.
	 */
	private void bindRow(LinearLayout rowLayout, int colCount, int startIndex) {
		int endIndex = 0;
		if (items != null && startIndex < items.size())
			endIndex = items.size() - startIndex;
		if (endIndex > colCount)
			endIndex = colCount;

		int i;
		for (i = 0; i < rowLayout.getChildCount(); ++i) {
			if (i >= endIndex)
				break;
			Pair<User, BadgeType> entry = (Pair<User, BadgeType>) items
					.get(startIndex + i);
			MoodAvatarButtonView avatarButton = (MoodAvatarButtonView) rowLayout
					.getChildAt(i);

			avatarButton.setUserWithBadge(entry.first, entry.second);
			// View.setAlpha exists only from API level 11, so older devices show every slot at
			// full opacity.
			if (android.os.Build.VERSION.SDK_INT > 10) {
				avatarButton.setAlpha(1.0f);
			}
			avatarButton.setClickable(true);
		}

		for (; i < endIndex; ++i) {
			Pair<User, BadgeType> entry = (Pair<User, BadgeType>) items
					.get(startIndex + i);
			MoodAvatarButtonView avatarButton = new MoodAvatarButtonView(
					getContext());
			avatarButton.setUserWithBadge(entry.first, entry.second);
			if (android.os.Build.VERSION.SDK_INT > 10) {
				avatarButton.setAlpha(1.0f);
			}
			avatarButton.setClickable(true);
			rowLayout.addView(avatarButton);
		}

		// remaining slots in the row are shown as empty, dimmed placeholders
		for (; i < rowLayout.getChildCount(); ++i) {
			if (i >= colCount)
				break;
			MoodAvatarButtonView avatarButton = (MoodAvatarButtonView) rowLayout
					.getChildAt(i);
			avatarButton.setUserWithBadge(null, null);
			if (android.os.Build.VERSION.SDK_INT > 10) {
				avatarButton.setAlpha(DISABLED_ALPHA);
			}
			avatarButton.setClickable(false);
		}

		// If the loop stopped at colCount with children left over, they are dropped. Otherwise the
		// row is short and gets fresh placeholders up to colCount.
		if (i < rowLayout.getChildCount()) {
			rowLayout.removeViews(i, rowLayout.getChildCount() - i);
		} else {
			for (; i < colCount; ++i) {
				MoodAvatarButtonView avatarButton = new MoodAvatarButtonView(
						getContext());
				if (android.os.Build.VERSION.SDK_INT > 10) {
					avatarButton.setAlpha(DISABLED_ALPHA);
				}
				avatarButton.setClickable(false);
				rowLayout.addView(avatarButton);
			}
		}
	}

	public void setData(ArrayList _items) {
		items = _items;
		fitLayout();
	}

	public void fitLayout() {
		// There is no width before the first layout; onSizeChanged calls back here once one
		// exists.
		int width = getWidth();
		if (width <= 0)
			return;
		// This compares references. Passing the same list instance again returns here, even after
		// its contents changed; a size change clears lastItems first. A null list is always laid out.
		if (items != null && lastItems == items)
			return;
		lastItems = items;

		// Only whole cells count: a 1000 px view with 180 px cells gives 5 columns.
		int columns = width
				/ (getResources()
						.getDimensionPixelSize(R.dimen.mood_avatar_grid_cell_width) );
		if (columns <= 0) {
			post(new MoodLayoutRunnable(this));
			return;
		}

		// The "+N" button of the last layout is the final child of the last visible row. It goes
		// first, so a list that now fits keeps no stale button in that row.
		if (showingMore) {
			LinearLayout lastRow = (LinearLayout) getChildAt(MAX_VISIBLE_ROWS - 1);
			lastRow.removeViewAt(lastRow.getChildCount() - 1);
			showingMore = false;
		}

		int itemCount = 0;
		if (items != null)
			itemCount = items.size();

		// An empty or null list keeps only the first row, filled with placeholders. That row must
		// already exist, since getChildAt(0) is cast and used directly.
		if (itemCount == 0) {
			LinearLayout rowLayout = (LinearLayout) getChildAt(0);
			bindRow(rowLayout, columns, 0);

			if (1 < getChildCount()) {
				removeViews(1, getChildCount() - 1);
			}

		} else {
			// Ceiling division: 11 items in 5 columns make 3 rows.
			int rowCount = itemCount / columns;
			if ((itemCount % columns) > 0)
				++rowCount;

			// rows beyond the limit collapse into a "+N" button on the last visible row
			if (!expandable && rowCount > MAX_VISIBLE_ROWS) {
				rowCount = MAX_VISIBLE_ROWS;
				showingMore = true;
			}

			int i;
			for (i = 0; i < getChildCount(); ++i) {
				if (i >= rowCount)
					break;

				// The capped last row holds columns - 1 items, so the "+N" button takes the final
				// slot.
				if (showingMore && i == rowCount - 1) {
					LinearLayout row = (LinearLayout) getChildAt(i);
					bindRow(row, columns - 1, columns * i);
					addMoreButton(itemCount, columns, rowCount, row);
				} else {
					bindRow((LinearLayout) getChildAt(i), columns, columns * i);
				}
			}

			// Existing rows past rowCount are removed. If there were too few rows, new horizontal
			// rows are appended and bound the same way.
			if (i < getChildCount()) {
				removeViews(i, getChildCount() - i);
			} else {
				for (; i < rowCount; ++i) {
					LinearLayout row = new LinearLayout(getContext());
					row.setOrientation(HORIZONTAL);

					if (showingMore && i == rowCount - 1) {
						bindRow(row, columns - 1, columns * i);
					} else {
						bindRow(row, columns, columns * i);
					}

					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					addView(row, lp);

					if (showingMore && i == rowCount - 1) {
						addMoreButton(itemCount, columns, rowCount, row);
					}
				}
			}
		}

		// Queued on the view's message queue to run after this pass completes.
		post(new MoodLayoutRunnable(this));
	}

	protected void init() {
		setOrientation(VERTICAL);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Only a real size change reruns layout; clearing lastItems defeats the same-list check in
		// fitLayout.
		if (w > 0) {
			if (oldw != w || oldh != h) {
				lastItems = null;
				fitLayout();
			}
		}
	}
}

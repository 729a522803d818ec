/*
 * Drives a number picker built on a ListView of numeric strings whose first two and last two
 * entries show without suffix or highlight. The selected row is two below the first visible row.
 * When scrolling goes idle, the list is nudged to the nearest row boundary, that row's number is
 * stored and the callback is posted. The adjusting flag, cleared on each touch down by
 * ScrollPickerTouchListener, lets only the first idle after a touch do this. The constructor
 * installs only the touch listener, so snapping needs this adapter registered as the list's scroll
 * listener.
 */
package com.ixmefen.widget;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.xd.jiaoyin.R;

import java.util.List;

public class ScrollPickerAdapter extends BaseAdapter implements
		AbsListView.OnScrollListener {

	private static final int SCROLL_DURATION_MS = 200;

	private List sections;

	private String suffix;

	private Runnable callback;

	private int currentSection;

	ListView listView;

	/**
	 * True from the first idle after a touch until the next touch down, so the idle that ends the
	 * snap scroll itself is ignored.
	 */
	boolean adjusting = false;
	
	private int selectedValue;

	public ScrollPickerAdapter(ListView view,int date) {
		this.selectedValue = date;
		this.listView = view;
		view.setOnTouchListener(new ScrollPickerTouchListener(this));
	}

	private int parseSection(int index) {
		return Integer.valueOf((String) sections.get(index));
	}

	/**
	 * Stores the number, not a list index, and posts the callback, which runs on this thread's
	 * looper after the current call and can read it through getCurrentSection.
	 */
	private void selectSection(int startIndex) {
		this.currentSection = startIndex;
		if (this.callback != null) {
			Handler handler = new Handler();
			handler.post(this.callback);
		}
	}

	private View createItemView(Context mContext) {
		Resources r = mContext.getResources();
		TextView item = new TextView(mContext);
		item.setTextSize(TypedValue.COMPLEX_UNIT_PX, r.getDimension(R.dimen.scroll_picker_item_text_size));
		item.setGravity(Gravity.CENTER);
		item.setHeight(r
				.getDimensionPixelOffset(R.dimen.scroll_picker_item_height));
		item.setTextColor(r.getColor(R.color.wheel_text_normal));
		return item;
	}

	/**
	 * 更新列表数据并滚动到指定位置
	 */
	public void updateSections(int startIndex, List years) {
		// With startIndex 3, row 3 goes to the top and the number in entry 5, two rows below,
		// becomes the selection.
		this.sections = years;
		selectSection(Integer.valueOf((String)sections.get(startIndex + 2)));
		notifyDataSetChanged();
		listView.setSelectionFromTop(startIndex, 0);
	}
	
	/**
	 * 设置数值的显示后缀
	 */
	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public void setCallback(Runnable callback) {
		this.callback = callback;
	}

	@Override
	public int getCount() {
		return sections == null ? 0 : sections.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		TextView item;
		if (convertView == null) {
			item = (TextView) createItemView(parent.getContext());
		} else {
			item = (TextView) convertView;
		}
		// With suffix "x", entry "12" shows "12x", in the select color when selectedValue is 12.
		if (index < 2 || index >= sections.size() - 2
				|| TextUtils.isEmpty(suffix)) {
			item.setText((String) sections.get(index));
		} else {
			int value = Integer.valueOf((String) sections.get(index));
			if(value == selectedValue ) {
				item.setTextColor(item.getResources().getColor(R.color.wheel_text_select));
			}
			else {
				item.setTextColor(item.getResources().getColor(R.color.wheel_text_normal));
			}
			item.setText(value + suffix);
		}
		return item;
	}
	
	public int getCurrentSection() {
		return currentSection;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisible, int visibleCount,
			int totalCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case SCROLL_STATE_IDLE: {
			if (!adjusting) {
				adjusting = true;
				Log.i("zzb", "onScrollStateChanged SCROLL_STATE_IDLE ");
				Log.i("zzb", "adjust_ = true");
				int firstVisible = listView.getFirstVisiblePosition();
				int index = firstVisible;
				// The first child's top is zero or negative when partly scrolled off, so its
				// absolute value is how far the list sits past that row's boundary.
				int offset = Math.abs(listView.getChildAt(0).getTop());
				int itemHeight = view.getResources().getDimensionPixelOffset(
						R.dimen.scroll_picker_item_height);
				int snapOffset = offset % itemHeight;
				float mid = itemHeight / 2.0f;
				Log.i("zzb", "SCROLL_STATE_IDLE  offset = " + snapOffset);
				// With 60-pixel rows and 25 pixels hidden, the list scrolls back 25 and keeps
				// first + 2. With 40 hidden, it scrolls forward 20 and selects first + 3, because
				// the next row becomes first visible. Both scrolls are posted to start after this
				// callback.
				if (snapOffset != 0) {
					if (snapOffset < mid) {
						index = firstVisible + 2;
						listView.post(new ScrollPickerSnapBackRunnable(
								ScrollPickerAdapter.this, -snapOffset));
					} else {
						index = firstVisible + 3;
						listView.post(new ScrollPickerSnapForwardRunnable(
								ScrollPickerAdapter.this, itemHeight
										- snapOffset));
					}
				} else {
					index = firstVisible + 2;
				}
				selectSection(parseSection(index));
			}
		}
			break;
		}
	}

}

/*
 * Backs the photo wall's side search list, where each row is a LocalPhotoCountItem shown either as
 * a sub-title, when the item is also in the sub-title list, or as a month row with a compact
 * count. A year of -1 marks the "all" row. Sentinels drive the rendering: a sub-title's year of -2
 * or -3 selects one of two placeholder texts, and a count of -2 hides an "all" row's texts and
 * disables it. isEnabled keeps sub-titles and hidden rows from being clicked, and
 * areAllItemsEnabled returning false makes the list consult it.
 */
package com.ixmefen.utility;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xd.jiaoyin.R;

import java.util.List;

public class PhotoWallSearchListAdapter extends BaseAdapter {

	private LayoutInflater inflater_ = null;
	List list_ = null;
	List yearList_ = null;

	/**
	 * The third argument becomes the displayed rows and the second the sub-title set; createList
	 * in the UI controller passes its one-item list second and its two-item list third, so both
	 * items are rows and only the shared item is a sub-title.
	 */
	public PhotoWallSearchListAdapter(Context context, List tmpTimeList,
			List tmpCountList) {
		this.inflater_ = LayoutInflater.from(context);
		list_ = tmpCountList;
		yearList_ = tmpTimeList;
	}

	/**
	 * Leaves the inflater and the sub-title list unset, while getView and isEnabled use both, so
	 * rows are rendered only by instances built with the three-argument constructor.
	 */
	public PhotoWallSearchListAdapter(List tmpCountList) {
		list_ = tmpCountList;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	/**
	 * Abbreviates counts: 25000 gives wCount 2 and "2W+"; 150000 gives 15, capped to "9W+"; 3500
	 * gives "3K+", or "3500" when doNotUseK is set; 800 gives "800". Negative sentinels such as -2
	 * print as they are.
	 */
	private String getCountString(int count, boolean doNotUseK) {
		StringBuffer strBuffer = new StringBuffer();
		int wCount = count / 10000;
		if (wCount > 0) {
			// only holds 1-9
			if (wCount > 9) {
				strBuffer.append(9);
			} else {
				strBuffer.append(wCount);
			}
			strBuffer.append("W+");
		} else {
			int kCount = count / 1000;
			if (kCount <= 0 || doNotUseK) {
				strBuffer.append(count);
			} else {
				strBuffer.append(kCount);
				strBuffer.append("K+");
			}
		}
		return strBuffer.toString();
	}

	@Override
	public int getCount() {
		return list_ != null ? list_.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list_ != null ? (LocalPhotoCountItem) list_.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return list_ != null ? position : -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycling is decided from the recycled view's tag rather than from a view type, so each
		// branch checks the tag to see whether the old view has the right layout.
		LocalPhotoCountItem item = (LocalPhotoCountItem) list_.get(position);
		LocalPhotoCountItem convertItem = convertView == null ? null
				: (LocalPhotoCountItem) convertView.getTag();
		// For the "all" row, the view is inflated again when the recycled view belonged to a dated
		// row or to a row tagged with month and count both -1.
		if (item.getYear() == -1) {
			if (convertView == null
					|| (convertItem.getYear() != -1 || (convertItem.getMonth() == -1 && convertItem
							.getCount() == -1))) {
				convertView = inflater_.inflate(
						R.layout.photo_wall_search_list_item, null);
				convertView.setTag(item);
			}
			((TextView) convertView
					.findViewById(R.id.photo_wall_search_item_year_or_month))
					.setText("全部");
			((TextView) convertView.findViewById(R.id.photo_wall_search_itm_count))
					.setText(getCountString(item.getCount(), true));
			if (item.getCount() == -2) {
				((TextView) convertView
						.findViewById(R.id.photo_wall_search_item_year_or_month))
						.setVisibility(View.INVISIBLE);
				((TextView) convertView.findViewById(R.id.photo_wall_search_itm_count))
						.setVisibility(View.INVISIBLE);
			} else {
				((TextView) convertView
						.findViewById(R.id.photo_wall_search_item_year_or_month))
						.setVisibility(View.VISIBLE);
				((TextView) convertView.findViewById(R.id.photo_wall_search_itm_count))
						.setVisibility(View.VISIBLE);
			}
		} else {
			// This branch is reached only when the year is not -1, so the inflate condition always
			// holds and a fresh sub-title view is created; the tag is set either way.
			if (yearList_.contains(item)) {
				if (convertView == null
						|| (item.getYear() != -1 || item.getMonth() != -1)) {
					convertView = inflater_.inflate(
							R.layout.photo_wall_search_list_sub_title_item,
							null);
				}
				convertView.setTag(item);
				int year = item.getYear();
				if (year == -2) {
					((TextView) convertView
							.findViewById(R.id.photo_wall_search_item_sub_title))
							.setText("加载中..."); // using the year property
				} else if (year == -3) {
					((TextView) convertView
							.findViewById(R.id.photo_wall_search_item_sub_title))
							.setText("加载失败");
				} else {
					((TextView) convertView
							.findViewById(R.id.photo_wall_search_item_sub_title))
							.setText(item.getYear() + "年");
				}
			} else {
				// A month row reuses the recycled view unless its tag has month and count both -1;
				// K abbreviation is allowed here, so a count of 1500 shows as "1K+" plus the
				// suffix.
				if (convertView == null
						|| (convertItem.getMonth() == -1 && convertItem
								.getCount() == -1)) {
					convertView = inflater_.inflate(
							R.layout.photo_wall_search_list_item, null);
					convertView.setTag(item);
				}
				((TextView) convertView
						.findViewById(R.id.photo_wall_search_item_year_or_month))
						.setText((item.getMonth()) + "月");
				((TextView) convertView.findViewById(R.id.photo_wall_search_itm_count))
						.setText((getCountString(item.getCount(), false) + "条"));
				((TextView) convertView
						.findViewById(R.id.photo_wall_search_item_year_or_month))
						.setVisibility(View.VISIBLE);
				((TextView) convertView.findViewById(R.id.photo_wall_search_itm_count))
						.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	/**
	 * Sub-title rows and rows whose count is -2 cannot be clicked.
	 */
	@Override
	public boolean isEnabled(int position) {
		return !yearList_.contains(list_.get(position))
				&& (((LocalPhotoCountItem) list_.get(position)).getCount() != -2);
	}
	
	/**
	 * Replaces only the rows; the sub-title set stays, and the caller must notify the adapter for
	 * the list to redraw.
	 */
	public void setList(List data) {
		list_ = data;
	}
	
}

/*
 * Shows the place category icons of the app's category loader, but only for categories that have
 * an icon drawable pair. validIndexes_ maps each adapter position to an index in the loader's
 * category array. Until reloadCategories runs the count is 0 and the list is empty.
 * reloadCategories must be run again whenever the loader's array changes, or positions point at
 * the wrong categories.
 */
package com.ixmefen.widget;

import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixmefen.R;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.moment.PlaceCategoryLoader;
import com.ixmefen.utility.PlaceCategory;
import com.ixmefen.utility.IxmeFenLog;

import java.util.ArrayList;

public class PlaceCategoryAdapter extends BaseAdapter {
	/**
	 * Pixel size used for both the width and height of each icon cell.
	 */
	private int iconSize_ = 0;
	private ArrayList<Integer> validIndexes_;
	private int count = 0;

	public PlaceCategoryAdapter() {
		validIndexes_ = new ArrayList<Integer>();
		iconSize_ = AppComponents.getInstance().getContext().getResources()
				.getDimensionPixelSize(R.dimen.category_bar_icon);
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		// The item is the position itself as an Integer, not the category.
		return (Integer)position;
	}

	@Override
	public long getItemId(int position) {
		return (long)position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView v;

		if (convertView == null) {
			v = new ImageView(parent.getContext());
			v.setLayoutParams(new AbsListView.LayoutParams(iconSize_, iconSize_));
			v.setAdjustViewBounds(false);
			v.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			v = (ImageView) convertView;
		}

		// The pair is looked up again on every call through validIndexes_. If position 1 maps to
		// loader index 2, category 2's icons are shown.
		Pair<Drawable,Drawable> icons = 
				AppComponents.getInstance().getPlaceCategoryLoader().getCategories()[validIndexes_.get(position)].getIconStateDrawable(parent.getContext());
		if (icons != null) {
			v.setBackgroundDrawable(icons.second);
		}
		
		// Position 0 uses the first drawable of the pair; every other position uses the second.
		if (icons != null && position == 0) {
			v.setBackgroundDrawable(icons.first);
		}
		return v;
	}

	public ArrayList<Integer> getValidIndexes() {
		return validIndexes_;
	}
	
	/**
	 * Does nothing when there is no loader. With 4 categories where only 0, 2 and 3 have icons,
	 * validIndexes_ becomes [0, 2, 3] and count becomes 3.
	 */
	public void reloadCategories() {
		PlaceCategoryLoader loader = AppComponents.getInstance().getPlaceCategoryLoader();
		if (loader != null) {
			count = 0;
			PlaceCategory[] categories = loader.getCategories();
			if (validIndexes_ != null) {
				validIndexes_.clear();
			}
			for (int i = 0; i < categories.length; ++i) {
				if (categories[i].getIconStateDrawable(AppComponents.getInstance().getContext()) != null) {
					validIndexes_.add(i);
					count++;
				}
			}
			IxmeFenLog.i("totalPlaceCategories_ is:" + count);
			notifyDataSetChanged();
		}
	}
}

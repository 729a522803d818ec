/*
 * Shows moods as pages of six avatars, each entry a Pair of User and BadgeType. Built pages are
 * cached in pageViews and built lazily when the pager asks for them. The cache is cleared whenever
 * the data changes. Since getItemPosition returns POSITION_NONE, the pager rebuilds every page
 * after notifyDataSetChanged. setTotalCount must be called before instantiateItem or addMoods,
 * since it allocates the cache.
 */
package com.ixmefen.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixmefen.moment.BadgeType;
import com.ixmefen.moment.User;
import com.xd.jiaoyin.R;

import java.util.ArrayList;
import java.util.Iterator;

public class MoodPagerAdapter extends PagerAdapter {

	private final int PAGE_SIZE = 6;
	private ArrayList moods = null;
	private int totalCount = 0;
	/**
	 * Sized by the first setTotalCount only; later larger counts keep the old length, and
	 * instantiateItem returns null past it.
	 */
	private View[] pageViews;
	private Context context_;
	private View.OnClickListener pageClickListener = new MoodPageClickListener(this);

	public MoodPagerAdapter(Context c) {
		this.context_ = c;
	}

	private void inflatePage(int pageIndex) {
		if (pageViews[pageIndex] == null) {
			ViewGroup pageView = (ViewGroup) LayoutInflater.from(context_)
					.inflate(R.layout.mood_pager_page, null);
			int start = pageIndex * PAGE_SIZE;
			// The page layout must hold six MoodAvatarButtonView children. Slots past the data
			// show the top_pic placeholder; page 1, slot 2 maps to index 8.
			for (int i = 0; i < PAGE_SIZE; i++) {
				MoodAvatarButtonView v = (MoodAvatarButtonView) pageView
						.getChildAt(i);
				int dataIndex = start + i;
				if (moods != null && dataIndex < moods.size()) {
					
					v.setUserWithBadge((User) ((Pair) moods.get(dataIndex)).first,
							(BadgeType) ((Pair) moods.get(dataIndex)).second);
					v.setAvatarBackground(context_.getResources().getDrawable(
							R.drawable.turquoise_block));
					v.setOnClickListener(pageClickListener);
				} else {
					v.setImageDrawable(context_.getResources().getDrawable(
							R.drawable.top_pic));
					v.setAvatarBackground(null);
				}
			}
			pageViews[pageIndex] = pageView;
		}
	}

	@Override
	public void destroyItem(View container, int position, Object object) {

		((ViewPager) container).removeView((View) object);
	}

	public void setTotalCount(int count) {
		this.totalCount = count;
		if (pageViews == null)
			pageViews = new View[getCount()];
	}

	@Override
	public int getCount() {
		// Ceiling of totalCount / 6 with a minimum of 1: 0 gives 1, 6 gives 1, 7 gives 2.
		int size = 1;
		if (totalCount % PAGE_SIZE == 0)
			size = totalCount / PAGE_SIZE;
		else
			size = totalCount / PAGE_SIZE + 1;
		if (size == 0)
			size = 1;
		return size;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		if (position >= pageViews.length)
			return null;
		inflatePage(position);
		((ViewPager) container).addView(pageViews[position], 0);
		return pageViews[position];
	}

	@Override
	public boolean isViewFromObject(View v, Object o) {
		return o == v;
	}

	public void addMoods(ArrayList moods_) {
		if (moods == null)
			moods = new ArrayList();
		boolean needUpdate = false;
		// Walks the new users from the end and appends each one not already present by reference,
		// with BadgeType.NONE. The cached pages are dropped only if something was added.
		for (int i = moods_.size() - 1; i >= 0; i--) {
			User user = (User) moods_.get(i);
			boolean found = false;
			Iterator iterator = moods.iterator();
			do {
				if (!iterator.hasNext())
					break;
				Pair pair = (Pair) iterator.next();
				if (pair.first == user) {
					found = true;
					break;
				}
			} while (true);
			if (!found) {
				moods.add(new Pair(user, BadgeType.NONE));
				needUpdate = true;
			}
		}

		if (needUpdate == true) {
			for (int i = 0; i < pageViews.length; i++) {
				pageViews[i] = null;
			}
			notifyDataSetChanged();
		}
	}

	public void setMoods(ArrayList moods_) {
		// Makes a shallow copy. Entries must be Pair of User and BadgeType, because
		// inflatePage casts them.
		moods = (ArrayList) moods_.clone();
		// Cached pages are dropped so the next instantiateItem rebuilds them from the new list.
		if (pageViews != null) {
			for (int i = 0; i < pageViews.length; i++) {
				pageViews[i] = null;
			}
		}
		notifyDataSetChanged();
	}

}

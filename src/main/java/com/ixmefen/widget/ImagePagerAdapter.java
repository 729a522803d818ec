/*
 * Pager adapter for three fixed guide images that reuses page views. destroyItem detaches a page
 * and pushes it onto a stack. instantiateItem pops a page from that stack when one is there, or
 * else builds a centered ImageView with the guide background. It then sets the image for the
 * position and attaches the page.
 */
package com.ixmefen.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.xd.jiaoyin.R;

import java.util.Stack;

public class ImagePagerAdapter extends PagerAdapter{
	private static final int[] guideImages={R.drawable.guidebook_img_sug1,R.drawable.guidebook_img_sug2,R.drawable.guidebook_img_sug3};
	private Stack recycledViews;
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View v = (View)object;
		container.removeView(v);
		if (null==recycledViews) {
			recycledViews = new Stack();
		}
		recycledViews.push(v);
	}

	@Override
	public int getCount() {
		return guideImages.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = null;
		if (null!=recycledViews && !recycledViews.isEmpty()) {
			v = (View)recycledViews.pop();
		}
		else {
			ImageView image = new ImageView(container.getContext());
			v = image;
			image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			image.setBackgroundResource(R.drawable.guidebook_img_bg);
		}
		((ImageView)v).setImageResource(guideImages[position]);
		container.addView(v);
		return v;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's key object is the page view itself.
		return view==object;
	}

}

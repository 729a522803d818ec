/*
 * Runnable that starts the tag view's hide animation only if a hide is still pending, first
 * clearing pendingHide and setting hiding; clearing pendingHide before it runs cancels it.
 */
package com.ixmefen.widget;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.xd.jiaoyin.R;

class ClockTagAnimationStarter implements Runnable {

	final ClockTagView tagView;

	ClockTagAnimationStarter(ClockTagView view) {
		this.tagView = view;
	}

	@Override
	public void run() {
		if(tagView.pendingHide != null) {
			tagView.pendingHide = null;
			tagView.hiding = true;
			Animation anim = AnimationUtils.loadAnimation(tagView.getContext()
					, R.anim.pager_tag_hide);
			tagView.startAnimation(anim);
		}
	}

}

/*
 * Animation callback that hides the given parent group and the batch-moment button inside it once
 * an animation ends. Start and repeat events are ignored.
 */
package com.ixmefen.widget;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.xd.jiaoyin.R;

class HideViewAnimationListener implements Animation.AnimationListener {

    final MomentListAdapter adapter;
    final ViewGroup parent;
    
    HideViewAnimationListener(MomentListAdapter adapter, ViewGroup parent) {
        this.adapter = adapter;
        this.parent = parent;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        parent.setVisibility(ViewGroup.GONE);
        // The button is hidden on its own as well, so it stays gone if the parent is shown again,
        // until something makes it visible.
        parent.findViewById(R.id.show_batch_moment_btn).setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        
    }

    @Override
    public void onAnimationStart(Animation animation) {
        
    }
    
}

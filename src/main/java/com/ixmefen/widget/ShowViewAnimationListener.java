/*
 * Animation callback that reveals the batch-moment button inside the given parent once the
 * animation ends. Start and repeat events are ignored.
 */
package com.ixmefen.widget;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.xd.jiaoyin.R;

class ShowViewAnimationListener implements Animation.AnimationListener {

    final MomentListAdapter adapter;
    final ViewGroup parent;
    
    ShowViewAnimationListener(MomentListAdapter adapter, ViewGroup parent) {
        this.adapter = adapter;
        this.parent = parent;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The button must exist under the parent, since the result is used without a null check.
        View delayed = parent.findViewById(R.id.show_batch_moment_btn);
        delayed.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        
    }

    @Override
    public void onAnimationStart(Animation animation) {
        
    }
}

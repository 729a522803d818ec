/*
 * Handles a tap on the load-more footer. It removes that footer from the adapter's list, shows a
 * loading layout in the footer container, then asks the adapter to fetch newer moments.
 */
package com.ixmefen.widget;

import android.view.View;
import android.widget.LinearLayout;

import com.xd.jiaoyin.R;

class LoadingViewClickListener implements View.OnClickListener{

    final MomentListAdapter adapter;
    LoadingViewClickListener(MomentListAdapter adapter) {
        this.adapter = adapter;
    }
    
    
    @Override
    public void onClick(View v) {
        if (null != adapter.loadMoreView) {
            // The reference is cleared so that a second tap does not try to remove the footer
            // again.
            adapter.listView.removeFooterView(adapter.loadMoreView); 
            adapter.loadMoreView = null;
        }
        // The layout is inflated only when it is absent, so repeated taps reuse one loading view
        // instead of stacking copies.
        if (null == adapter.loadingView_) {
            adapter.loadingView_ = (LinearLayout)View.inflate(adapter.listView.getContext(), R.layout.more_using, null);                
            adapter.footerContainer.removeAllViews();                     
            adapter.footerContainer.addView(adapter.loadingView_);                
        }
        adapter.refreshNewMoments();                
    }

}

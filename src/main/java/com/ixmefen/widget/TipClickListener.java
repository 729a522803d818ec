package com.ixmefen.widget;

import android.view.View;

import com.ixmefen.R;

/**
 * Handles a tap on the photo wall tip: shows the loading text and progress bar, blocks further
 * taps, then clears the parent list's request-more flag and notifies its data controller.
 */
class TipClickListener implements View.OnClickListener {
    final PhotoWallTipView tipView;
    
    TipClickListener(PhotoWallTipView tipView) {
        this.tipView = tipView;
    }
    
    @Override
    public void onClick(View v) {
        tipView.messageView.setText(R.string.loading_more_data);
        tipView.messageView.setClickable(false);
        tipView.progressBar.setVisibility(View.VISIBLE);
        ((DoubleOrientationListView)(tipView.getParent())).setRequestMoreData(false);
        ((DoubleOrientationListView)(tipView.getParent())).manager.getDataController().onNetworkNotAvailable();
    }
}

/*
 * On a tap, refreshes the home feed according to the tip type: GUIDE reloads the user's moments
 * and ANNOUNCEMENT shows the latest feed. Other types do nothing.
 */
package com.xd.jiaoyin;

import android.view.View;

import com.ixmefen.widget.BottomTipView;
import com.ixmefen.widget.PromotionKind;

/*package-local*/ class HomeTipDispatchListener implements View.OnClickListener {

    final HomeActivity activity;
    final BottomTipView tipView;

    /*package-local*/ HomeTipDispatchListener(final HomeActivity activity, final BottomTipView tipView) {
        this.activity = activity;
        this.tipView = tipView;
    }

    @Override
    public void onClick(final View view) {
        final PromotionKind kind = tipView.getTipType();
        if (PromotionKind.GUIDE == kind) {
            activity.reloadUserMoments();
        } else if (PromotionKind.ANNOUNCEMENT == kind) {
            activity.showLatestFeed();
        }
    }

}

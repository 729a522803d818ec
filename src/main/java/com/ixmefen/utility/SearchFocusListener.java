/*
 * Focus handler for the search field. Gaining focus shows the input method for the current
 * activity, which is cast by JYApplication.mapsAvailable, and losing focus asks the wrapper to
 * hide it.
 */
package com.ixmefen.utility;

import android.view.View;

import com.xd.jiaoyin.JYApplication;
import com.xd.jiaoyin.LocationActivity;
import com.xd.jiaoyin.PlaceAmapActivity;

class SearchFocusListener implements  View.OnFocusChangeListener {
    final PlaceWrapper wrapper;

    SearchFocusListener(PlaceWrapper placeWrapper) {
        wrapper = placeWrapper;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus)
            PlaceWrapper.showInputMethod(JYApplication.mapsAvailable ? (LocationActivity) wrapper.mContext : (PlaceAmapActivity) wrapper.mContext);
        else
            wrapper.hideInputMethod();
    }
}

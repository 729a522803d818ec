/*
 * Click handler that, when the wrapper has a context, finds the search_edit_text SearchEditText in
 * that activity and calls activate on it. The activity is cast to LocationActivity or
 * PlaceAmapActivity depending on JYApplication.mapsAvailable.
 */
package com.ixmefen.utility;

import android.view.View;

import com.ixmefen.widget.SearchEditText;
import com.xd.jiaoyin.JYApplication;
import com.xd.jiaoyin.LocationActivity;
import com.xd.jiaoyin.PlaceAmapActivity;
import com.xd.jiaoyin.R;

class SearchEditClickListener implements View.OnClickListener {
    final PlaceWrapper wrapper;

    SearchEditClickListener(PlaceWrapper placeWrapper) {
        wrapper = placeWrapper;
    }

    @Override
    public void onClick(View v) {
        wrapper.print("onClick ....");
        if (wrapper.mContext != null)
            ((SearchEditText) ((JYApplication.mapsAvailable ? (LocationActivity) wrapper.mContext : (PlaceAmapActivity) wrapper.mContext)).findViewById(R.id.search_edit_text)).activate();
    }
}

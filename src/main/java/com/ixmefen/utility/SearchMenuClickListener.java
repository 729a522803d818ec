/*
 * Click handler that logs the click through the shared PlaceWrapper and asks it to show the search
 * menu.
 */
package com.ixmefen.utility;

import android.view.View;

class SearchMenuClickListener implements View.OnClickListener {
    final PlaceWrapper wrapper;

    SearchMenuClickListener(PlaceWrapper placeWrapper) {
        wrapper = placeWrapper;
    }

    @Override
    public void onClick(View v) {
        wrapper.print("onClick ....");
        wrapper.showSearchMenu();
    }
}

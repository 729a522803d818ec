/*
 * Click handler that logs the click through the shared PlaceWrapper and then asks it to go back
 * with toPrev.
 */
package com.ixmefen.utility;

import android.view.View;

class BackClickListener implements View.OnClickListener{
    final PlaceWrapper wrapper;

    BackClickListener(PlaceWrapper placeWrapper) {
        wrapper = placeWrapper;
    }

    @Override
    public void onClick(View v) {
        wrapper.print("onClick ....");
        wrapper.toPrev();

    }
}

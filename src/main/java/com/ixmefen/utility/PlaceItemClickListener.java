/*
 * Handles a tap on a place list row: works out which Place the row stands for, saves it into the
 * shared local place list, then passes it to one of the wrapper's post-moment steps.
 */
package com.ixmefen.utility;

import android.view.View;
import android.widget.AdapterView;

import com.ixmefen.app2.AppComponents;

import java.util.ArrayList;

class PlaceItemClickListener implements AdapterView.OnItemClickListener {
    final PlaceWrapper wrapper;

    PlaceItemClickListener(PlaceWrapper placeWrapper) {
        wrapper = placeWrapper;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        ArrayList<LocalPlace> localPlaceList = AppComponents.getInstance().getLocalPlaces().getLocalPlaceList();

        Place place;
        // With no current list, every row maps straight into places_. Otherwise the first
        // localPlaceList.size() rows are local places and later rows are shifted into places_;
        // with 3 local entries, row 5 is places_ index 2.
        if (wrapper.curPlaceList == null || wrapper.curPlaceList.isEmpty()) {
            place = (Place) wrapper.places_.getPlaces().get(position);
        } else {
            if (position >= localPlaceList.size()) {
                place = (Place) wrapper.places_.getPlaces().get(position - localPlaceList.size());
            } else {
                place = ((LocalPlace) wrapper.curPlaceList.get(position)).getPlace();
            }
        }

        PlaceWrapper.saveLocalPlace(localPlaceList, place);

        // From here on the wrapper's current list is the shared local list, so later taps use the
        // split layout above.
        wrapper.curPlaceList = localPlaceList;

        // A null place skips both calls; forResult picks which post-moment call runs.
        if (place != null)
            if (!wrapper.forResult)
                wrapper.toPostMomentNoResult(place);
            else
                wrapper.toPostMomentForResult(place);
    }
}

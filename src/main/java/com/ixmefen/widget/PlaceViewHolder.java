/*
 * Holds the three text views of one place row, so getView can reuse them.
 */
package com.ixmefen.widget;

import android.widget.TextView;

class PlaceViewHolder {
    final PlaceListAdapter adapter;
    TextView addressView;
    TextView distanceView;
    TextView nameView;
    PlaceViewHolder(PlaceListAdapter adapter) {
        this.adapter = adapter;
    }
}

/*
 * Any row tap in the location list returns to the previous screen, whichever row was chosen.
 */
package com.xd.jiaoyin;

import android.view.View;
import android.widget.AdapterView;

class LocationItemClickListener implements AdapterView.OnItemClickListener
{
    final LocationListActivity activity;
    LocationItemClickListener(LocationListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id)
    {
        activity.toPrev();
    }
}

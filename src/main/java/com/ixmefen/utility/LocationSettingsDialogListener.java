/*
 * Dialog button handler that opens the system location source settings screen. It starts that
 * screen with request code 0 from the wrapper's context, cast to LocationActivity when
 * JYApplication.mapsAvailable is set and to PlaceAmapActivity otherwise.
 */
package com.ixmefen.utility;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.xd.jiaoyin.JYApplication;
import com.xd.jiaoyin.LocationActivity;
import com.xd.jiaoyin.PlaceAmapActivity;

class LocationSettingsDialogListener implements DialogInterface.OnClickListener {
    final PlaceWrapper wrapper;

    LocationSettingsDialogListener(PlaceWrapper placeWrapper) {
        wrapper = placeWrapper;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        (JYApplication.mapsAvailable ? (LocationActivity) wrapper.mContext : (PlaceAmapActivity) wrapper.mContext).startActivityForResult(myIntent, 0);
    }
}

/*
 * Handles a click on the route control: when the wrapper reports no map it shows an error dialog,
 * otherwise it offers a list of route kinds handled by DistanceWrapperRouteItemListener.
 */
package com.ixmefen.utility;

import android.app.AlertDialog;
import android.view.View;

import com.xd.jiaoyin.DistanceAGaoDeActivity;
import com.xd.jiaoyin.DistanceActivity;
import com.xd.jiaoyin.JYApplication;
import com.xd.jiaoyin.R;

class DistanceWrapperRouteClickListener implements View.OnClickListener {

	final DistanceWrapper wrapper;

	DistanceWrapperRouteClickListener(DistanceWrapper wrapper) {
		this.wrapper = wrapper;
	}

	@Override
	public void onClick(View view) {
		if (0 == wrapper.getSkipMap()) {
			// The dialog needs an activity context, so wrapper.mContext is cast to the activity
			// type chosen by JYApplication.mapsAvailable; a context of the other type throws
			// ClassCastException.
			AlertDialog no_map = new AlertDialog.Builder(
					JYApplication.mapsAvailable ? (DistanceActivity) wrapper.mContext
							: (DistanceAGaoDeActivity) wrapper.mContext)
					.setMessage(R.string.error_no_map)
					.setNegativeButton(wrapper.mContext.getString(R.string.ok), null)
					.show();
		} else {
			// The entry order of this array must match the index switch in
			// DistanceWrapperRouteItemListener.
			String[] routewaylist = view.getResources().getStringArray(
					R.array.distanceways);
			AlertDialog routeDialog = new AlertDialog.Builder(
					JYApplication.mapsAvailable ? (DistanceActivity) wrapper.mContext
							: (DistanceAGaoDeActivity) wrapper.mContext)
					.setItems(routewaylist,
							new DistanceWrapperRouteItemListener(this)).show();
		}
	}

}

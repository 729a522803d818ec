/*
 * Turns the chosen row of the route dialog into a viewRoute call on the DistanceWrapper reached
 * through the owning click listener.
 */
package com.ixmefen.utility;

import android.content.DialogInterface;

class DistanceWrapperRouteItemListener implements
		android.content.DialogInterface.OnClickListener {

	final DistanceWrapperRouteClickListener routeClickListener;

	DistanceWrapperRouteItemListener(
			DistanceWrapperRouteClickListener routeClickListener) {
		this.routeClickListener = routeClickListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Rows 0, 1 and 2 map to the codes 'd', 'r' and 'w'; any other index does nothing.
		switch (which) {
		case 0:
			routeClickListener.wrapper.viewRoute('d');
			break;
		case 1:
			routeClickListener.wrapper.viewRoute('r');
			break;
		case 2:
			routeClickListener.wrapper.viewRoute('w');
			break;
		default:
			break;
		}
	}

}

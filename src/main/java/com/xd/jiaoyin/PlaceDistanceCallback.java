/*
 * Callback that binds a place's distance view with padding, a global location and an absolute
 * flag.
 */
package com.xd.jiaoyin;

import android.view.View;

import com.ixmefen.utility.DistanceWrapper;
import com.ixmefen.utility.GlobalLocation;

public interface PlaceDistanceCallback {

	public void bindPlaceView(View view, int horizontalPadding, int verticalPadding,
			GlobalLocation gLocation, DistanceWrapper.Place place, boolean absolute);

}

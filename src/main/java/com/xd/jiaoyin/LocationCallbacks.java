/*
 * Callbacks for a raw location fix, a distance calculation result and a global location.
 */
package com.xd.jiaoyin;

import android.location.Location;

import com.ixmefen.utility.GlobalLocation;

public interface LocationCallbacks {

	public void locationCallBack(Location location);

	public void calcDistanceCallBack(GlobalLocation globalLocation);

	public void globalLocationCallBack(GlobalLocation globalLocation);

}

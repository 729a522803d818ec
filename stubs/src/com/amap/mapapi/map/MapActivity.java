// Stand-in for the AutoNavi (AMap) SDK's MapActivity: a plain Activity whose subclasses say whether
// a route is shown.
package com.amap.mapapi.map;

import android.app.Activity;

public abstract class MapActivity extends Activity {
	protected abstract boolean isRouteDisplayed();
}

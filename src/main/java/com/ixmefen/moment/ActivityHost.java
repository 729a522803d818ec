/*
 * Contract for objects that receive UpdatableObservable notifications through onNotify and expose
 * three kinds of attached activity.
 */
package com.ixmefen.moment;

import com.ixmefen.app.AMapActivity;
import com.ixmefen.app.Activity;
import com.ixmefen.app.MapActivity;

public interface ActivityHost
{
	boolean onNotify(final UpdatableObservable observable, final Object object);
	
	AMapActivity attachAMapActivity();
	
	MapActivity attachMapActivity();
	
	Activity attachActivity();
}

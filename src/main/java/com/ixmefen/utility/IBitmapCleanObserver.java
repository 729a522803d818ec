/*
 * Callbacks for releasing bitmaps, one for each of three activity types.
 */
package com.ixmefen.utility;

import com.ixmefen.app.AMapActivity;
import com.ixmefen.app.Activity;
import com.ixmefen.app.MapActivity;

public interface IBitmapCleanObserver {
	void cleanBitmap (Activity activity);
	void cleanBitmap (AMapActivity activity);
 	void cleanBitmap (MapActivity activity);
}

/*
 * Reports the default display's pixel size as a Size, using the older width and height getters or
 * Display.getSize depending on platform level, and hands out a fixed map zoom level.
 */
package com.ixmefen.utility;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

public class DisplayHelper{

	public static int fitMapZoomLevel(int frameRadius)
	{
		return 17;
	}
	
	@SuppressWarnings("deprecation")
	public static Size getScreenSize(Context context){
		WindowManager winMan = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Size screenSize ;
		// Up to API 15 the deprecated getWidth and getHeight are read; newer platforms fill a
		// Point through getSize.
		if(android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
			screenSize = new Size(winMan.getDefaultDisplay().getWidth(),winMan.getDefaultDisplay().getHeight());
		}else{
			Display dis = winMan.getDefaultDisplay();
			Point screenPt = new Point();
			dis.getSize(screenPt);
			screenSize = new Size(screenPt.x, screenPt.y);
		}
		return screenSize;
	}
}

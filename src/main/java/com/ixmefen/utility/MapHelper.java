package com.ixmefen.utility;

/**
 * Maps a distance to a zoom level: under 1000 gives 18, under 50000 gives 15, otherwise 11.
 */
public class MapHelper {
	
	public static int getZoomLevelFromDistance(float distance) {
		if(Float.compare(1000,distance)>0) {
		      return 18;
		 } else if(Float.compare(50000,distance)>0) {
			 return 15;
		 } else 
			   return 11;
	}
}

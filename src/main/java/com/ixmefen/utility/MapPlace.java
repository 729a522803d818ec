/*
 * A geo place with a moment id, a creation time in whole units and optional media, ranked above
 * places without media.
 */
package com.ixmefen.utility;

import com.ixmefen.moment.PushFrame;
import com.ixmefen.utility.MapIndexer.GeoPlace;

public class MapPlace extends GeoPlace {
	public PushFrame media;
	public long momentID;
	public int createAt;
	public boolean asMedia = false;
	
	public MapPlace(com.google.android.maps.GeoPoint p) {
		super(p);
	}
	
	public MapPlace(com.amap.mapapi.core.GeoPoint p) {
		super(p);
	}
	
	/**
	 * Ranks above p when the base rule says so, when only this place has media, or when only this
	 * place is flagged asMedia; p must be a MapPlace.
	 */
	@Override
	public boolean isMoreSpecialThan(GeoPlace p) {
	    if ( super.isMoreSpecialThan(p) ){
	    	return true;
	    }
		//照片特别些
	    if ( ( media != null && ((MapPlace)p).media == null) || 
	    		(asMedia && !((MapPlace)p).asMedia) ) {
	           return true; }
	    else {
	    	   return false; }
	}

}

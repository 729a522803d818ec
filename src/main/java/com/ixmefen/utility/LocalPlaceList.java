package com.ixmefen.utility;

import com.ixmefen.app2.CacheType;
import com.ixmefen.app2.FileCache;

import java.util.ArrayList;

/**
 * Holds a list loaded from the object cache entry "place" at construction; initLocalPlaceList
 * swaps in a new empty list that callers fill through the returned reference.
 */
public class LocalPlaceList  {
    ArrayList localPlaceList_ = new ArrayList();

    public LocalPlaceList() {
    	localPlaceList_ = (ArrayList)FileCache.loadFromData(CacheType.OBJECT ,"place");
    } 
    
    public ArrayList getLocalPlaceList() {
    	return localPlaceList_;
    }
    
    public ArrayList initLocalPlaceList() {
    	localPlaceList_ = new ArrayList();
    	return localPlaceList_;
    }
    
}

/*
 * Static helpers that turn MapIndexer box trees into what the map views show, where each box links
 * to its child boxes through getNextLevelBox. Most methods walk that tree recursively. Some gather
 * MapPlace data: moment ids, media, or the first place with media. Others, on a zoom change, pair
 * each box with its descendants a given number of levels down and append the result to a list the
 * caller passes in. Each expand and unexpand method has two overloads, one for JiaoYinAutoNaviMap
 * and AutoNaviMapMarkerItem and one for JiaoYinMap and MapMarkerItem, and they differ only in the
 * geo accessor and the marker calls. getHashList turns a visible rectangle into geohashes, and
 * getPlacesLists then turns those hashes into the boxes the indexer holds.
 */
package com.ixmefen.utility;

import android.app.PendingIntent;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.utility.MapIndexer.Box;
import com.ixmefen.utility.MapIndexer.GeoPlace;
import com.ixmefen.utility.MapIndexer.HashListener;
import com.ixmefen.widget.JiaoYinAutoNaviMap;
import com.ixmefen.widget.JiaoYinMap;
import com.ixmefen.widget.MapMarkerItem;
import com.ixmefen.widget.AutoNaviMapMarkerItem;
import com.xd.jiaoyin.R;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class MapIndexerHelper {
	static private final String TAG = "MapIndexerHelper";
	/**
	 * Counts from 1000 up are shown in thousands and counts from 10000 up in ten-thousands, and
	 * MAX_LIMIT caps the ten-thousands quotient in getShowCountString.
	 */
	static private final int THOUSAND_LIMIT = 1000;
	static private final int TEN_THOUSAND_LIMIT = 10000;
	static private final int MAX_LIMIT = 9;

	//return a list of moment ids
	static public List collectMomentIds(int zoom, List plist) {
		// Returns null, not an empty list, both for missing input and when no place is found, so
		// callers must check for null.
		if (plist == null || plist.isEmpty()) {
			return null;
		}

		// getAllPlaces fills this list from every box whose level is not zoom, together with that
		// box's descendants.
		List splist = new LinkedList();
		//find out all the places that belong to the boxes
		getAllPlaces(zoom, plist, splist);

		if (splist.isEmpty()) {//no places
			return null;
		}

		//sort them by time in descending order  
		Collections.sort(splist, new Comparator() {
			@Override
			public int compare(Object lhs, Object rhs) {
				// Sorts by createAt, newest first.
				MapPlace lp =  (MapPlace)lhs;
				MapPlace rp =  (MapPlace)rhs;
				// Moments of one second are ordered by id, so the repeats of one moment meet.
				return rp.createAt != lp.createAt ? rp.createAt - lp.createAt : Long.compare(rp.momentID, lp.momentID);
			}
		});
		
		//collect the moment ids, skipping consecutive duplicates
		List liste = new LinkedList();
		long prevID = 0;
		long id = 0;
		// Only adjacent repeats are dropped: sorted momentIDs 7, 7, 5, 7 give 7, 5, 7.
		for (Object p: splist) {
			MapPlace mp = (MapPlace)p;
			id = mp.momentID;
			if (prevID != id) {
				liste.add(id);
				prevID = id;
			}	
		}
		
	   return liste;
	}
	
	/**
	 * Adds each non-null media of every place, in the given boxes and in all their descendants, to
	 * photo, and a box's children are handled before its own places; with a Set, a media reached
	 * twice is stored once.
	 */
	public static void calcBoxMediaCount(List plist, Set photo) {
		if (plist == null || plist.isEmpty()) {
			return;
		}
		
		for(Box b: (List<Box>) plist) {
			calcBoxMediaCount(b.getNextLevelBox(),photo);
			if (b != null ) {
				List glist = b.getAllPlace();
				for (Object t: glist) {
					MapPlace m = (MapPlace)t;
					if (m.media != null)
						photo.add(m.media);
				}
			}
	    }
		
	}
	/**
	 * Walks zoom - 1 levels below toBoxes and links every box at that depth to fromBox. With zoom
	 * 1 the direct children are linked; with zoom 2, the grandchildren. The boxes must be
	 * AutoNaviMapMarkerItem instances.
	 */
	private static void doExpandBoxes(Box fromBox , Collection toBoxes, int zoom,List list, JiaoYinAutoNaviMap mapView) {
		// Each recursion level lowers zoom by one, and the toBoxes reached when it hits zero get
		// linked; with zoom 2 the first call recurses into each child's children with 1, and those
		// grandchildren are linked.
		int newZoom = zoom - 1;
			if (newZoom == 0) {
			      Log.i(TAG,"doExpandBoxes fromBox latitude is" + fromBox.getPlace().getAutoGeo().getLatitudeE6());
			      Log.i(TAG,"doExpandBoxes fromBox longitude is" + fromBox.getPlace().getAutoGeo().getLongitudeE6());
			      Log.i(TAG,"doExpandBoxes toBox size is" + toBoxes.size());
			      if(fromBox.getNextLevelBox()!=null){
                 Log.i(TAG,"doExpandBoxes nextBoxes size is" + (fromBox.getNextLevelBox()).size());
			      }
			    // Every box at the target depth gets fromBox as its target and is appended to
			    // list; mapView is only passed along the recursion.
			    for (Box b : (Collection<Box>) toBoxes) {
				          Log.i(TAG,"doExpandBoxes toBox latitude is" + b.getPlace().getAutoGeo().getLatitudeE6());
				          Log.i(TAG,"doExpandBoxes toBox longitude is" + b.getPlace().getAutoGeo().getLongitudeE6());
				            ((AutoNaviMapMarkerItem) b).setTarget((AutoNaviMapMarkerItem)fromBox);
				            list.add(b);
		        }
			} else {
		      	for (Box b : (Collection<Box>) toBoxes) {
				    	List fboxes = b.getNextLevelBox();
				    	// A box without children ends its branch, so leaves above the target depth
				    	// are never linked.
				    	if (fboxes != null) {
				    	  doExpandBoxes(fromBox, fboxes, newZoom,list,mapView);
				       }
			   }
	 	 }
	}
	
	/**
	 * Same walk as the AutoNavi overload above, but it reads getGeo and links through
	 * MapMarkerItem.setSingleItem, so the boxes must be MapMarkerItem instances.
	 */
	private static void doExpandBoxes(Box fromBox , Collection toBoxes, int zoom,List list, JiaoYinMap mapView) {
		int newZoom = zoom - 1;
			if (newZoom == 0) {
			      Log.i(TAG,"doExpandBoxes fromBox latitude is" + fromBox.getPlace().getGeo().getLatitudeE6());
			      Log.i(TAG,"doExpandBoxes fromBox longitude is" + fromBox.getPlace().getGeo().getLongitudeE6());
			      Log.i(TAG,"doExpandBoxes toBox size is" + toBoxes.size());
			      if(fromBox.getNextLevelBox()!=null){
                 Log.i(TAG,"doExpandBoxes nextBoxes size is" + (fromBox.getNextLevelBox()).size());
			      }
			    for (Box b : (Collection<Box>) toBoxes) {
				          Log.i(TAG,"doExpandBoxes toBox latitude is" + b.getPlace().getGeo().getLatitudeE6());
				          Log.i(TAG,"doExpandBoxes toBox longitude is" + b.getPlace().getGeo().getLongitudeE6());
				            ((MapMarkerItem) b).setSingleItem((MapMarkerItem)fromBox);
				            list.add(b);
		        }
			} else {
		      	for (Box b : (Collection<Box>) toBoxes) {
				    	List fboxes = b.getNextLevelBox();
				    	if (fboxes != null) {
				    	  doExpandBoxes(fromBox, fboxes, newZoom,list,mapView);
				       }
			   }
	 	 }
	}

	/**
	 * Mirror of doExpandBoxes: it collects the boxes zoom - 1 levels below fromBoxes into list
	 * without changing them, and toBox is used only for logging.
	 */
	private static void doUnexpandBoxes(Box toBox , Collection fromBoxes, int zoom,List list, JiaoYinAutoNaviMap mapView) {
		int newZoom = zoom - 1;
		
			if (newZoom == 0) {
			  Log.i(TAG,"doUnexpandBoxes toBox latitude is" + toBox.getPlace().getAutoGeo().getLatitudeE6());
			  Log.i(TAG,"doUnexpandBoxes toBox longitude is" + toBox.getPlace().getAutoGeo().getLongitudeE6());
			  Log.i(TAG,"doUnexpandBoxes fromBox size is" + fromBoxes.size());
		      for (Box b : (Collection<Box>) fromBoxes) {
			          Log.i(TAG,"doUnexpandBoxes fromBox latitude is" + b.getPlace().getAutoGeo().getLatitudeE6());
			          Log.i(TAG,"doUnexpandBoxes fromBox longitude is" + b.getPlace().getAutoGeo().getLongitudeE6());
			          // The cast makes any box that is not an AutoNaviMapMarkerItem throw
			          // ClassCastException here.
			          list.add((AutoNaviMapMarkerItem)b);
			      }
			} else {
		      	for (Box b : (Collection<Box>) fromBoxes) {
			    	List fboxes = b.getNextLevelBox();
			    	if (fboxes != null) {
			    	  doUnexpandBoxes(toBox,fboxes,newZoom,list,mapView);
			        }
		   }
	    }
	}
	
	/**
	 * JiaoYinMap overload of the walk above, using getGeo for logging and MapMarkerItem for the
	 * cast.
	 */
	private static void doUnexpandBoxes(Box toBox , Collection fromBoxes, int zoom,List list, JiaoYinMap mapView) {
		int newZoom = zoom - 1;
		
			if (newZoom == 0) {
			  Log.i(TAG,"doUnexpandBoxes toBox latitude is" + toBox.getPlace().getGeo().getLatitudeE6());
			  Log.i(TAG,"doUnexpandBoxes toBox longitude is" + toBox.getPlace().getGeo().getLongitudeE6());
			  Log.i(TAG,"doUnexpandBoxes fromBox size is" + fromBoxes.size());
		      for (Box b : (Collection<Box>) fromBoxes) {
			          Log.i(TAG,"doUnexpandBoxes fromBox latitude is" + b.getPlace().getGeo().getLatitudeE6());
			          Log.i(TAG,"doUnexpandBoxes fromBox longitude is" + b.getPlace().getGeo().getLongitudeE6());
			          list.add((MapMarkerItem)b);
			      }
			} else {
		      	for (Box b : (Collection<Box>) fromBoxes) {
			    	List fboxes = b.getNextLevelBox();
			    	if (fboxes != null) {
			    	  doUnexpandBoxes(toBox,fboxes,newZoom,list,mapView);
			        }
		   }
	    }
	}
	
	/**
	 * For each box, every descendant newZoom levels below it is linked back to it and appended to
	 * list, so newZoom 1 links direct children; a newZoom of zero or less does nothing.
	 */
	public static void expandBoxes(Collection boxes, int newZoom,List list, JiaoYinAutoNaviMap mapView) {
		if (newZoom > 0) {
		   for(Box b : (Collection<Box>) boxes) {
			  List plist = b.getNextLevelBox();
			  if (plist != null) {
			    doExpandBoxes(b,plist,newZoom,list,mapView);
			  }
		   }
		}
    }
	
	/**
	 * Same as the AutoNavi overload, linking through setSingleItem.
	 */
	public static void expandBoxes(Collection boxes, int newZoom,List list, JiaoYinMap mapView) {
		if (newZoom > 0) {
		   for(Box b : (Collection<Box>) boxes) {
			  List plist = b.getNextLevelBox();
			  if (plist != null) {
			    doExpandBoxes(b,plist,newZoom,list,mapView);
			  }
		   }
		}		
    }
	
	/**
	 * Appends the places of each box whose level differs from zoom, after those of its
	 * descendants; a box at level zoom is skipped together with its whole subtree.
	 */
	private static void getAllPlaces(int zoom,List plist, List list) {
		if (plist == null || plist.isEmpty())
			return;
		
		for (Box b : (List<Box>) plist) {
			if (b.getLevel() != zoom) {
				getAllPlaces(zoom, b.getNextLevelBox(), list);
				if (b != null)
					list.addAll(b.getAllPlace());
			}
		}
	}
	
	/**
	 * Passes the new rectangle to MapIndexer.geoHashes at mapZoom, and the listener uses the old
	 * rectangle's corners to stop the hash walk once both of them have been reached.
	 */
	public static Set getHashList(int oldstartLatitude,int oldstartLongitude,int oldendLatitude,int oldendLongitude, int startLatitude,
			int startLongitude, int endLatitude, int endLongitude,int mapZoom) throws PendingIntent.CanceledException {
		print("getHashList level is :"+mapZoom);
		return MapIndexer.geoHashes(startLatitude, startLongitude, endLatitude, endLongitude, mapZoom,new HashListener() {
						// The flags persist across callbacks, so the two corners may match in
						// separate calls; once both are set, every later call returns false.
						private boolean leftBottomEquals = false;
						private boolean rightTopEquals = false;
	
						@Override
						public boolean onHash(int latitude, int longitude, long hash, int level) {
							boolean goOn = true;
							// When any of the checked old values is Integer.MAX_VALUE, goOn stays
							// true for every hash.
							if (oldstartLatitude != Integer.MAX_VALUE
									&& oldendLatitude != Integer.MAX_VALUE
									&& oldstartLatitude != Integer.MAX_VALUE
									&& oldendLongitude != Integer.MAX_VALUE) {
								if (oldstartLatitude == latitude && oldstartLongitude == longitude) {
									leftBottomEquals = true;
								}
								if (oldendLatitude == latitude && oldendLongitude == longitude) {
									rightTopEquals = true;
								}
								//stop once both corners have matched the old area
								if (leftBottomEquals && rightTopEquals) {
									goOn = false;
								}
							}
							return goOn;
						}
				        
				 });
	}

    /**
     * Looks up each hash at zoom and keeps only the boxes that exist, so the result can be shorter
     * than hashList; hashList must not be null because its size is logged first.
     */
    public static List getPlacesLists(MapIndexer indexer,
			int zoom, Set hashList) {
    	print("hashList size is :" + hashList.size());
		List boxes = new LinkedList();
		for (Long curLong : (Set<Long>) hashList) {
			Box b = indexer.findBox(zoom, curLong);
			if (b != null) {
				boxes.add(b);
			}
		}
		print("getVisbleBox size is:" + boxes.size());
		return boxes;
	}
    
    /**
     * Formats a count with the resource strings, passing the integer quotient; the notint variant
     * is chosen when a remainder is cut off. For example, 25000 gives quotient 2 and remainder
     * 5000, so it uses ten_thousand_notint with 2, while 30000 uses ten_thousand_int with 3.
     */
    public static String getShowCountString(long count) {
    	StringBuffer  retValue = new StringBuffer();
    	Context context = AppComponents.getInstance().getContext();
    	Resources res = context.getResources();
    	if (count >= TEN_THOUSAND_LIMIT) {
    		long  quotient = count/TEN_THOUSAND_LIMIT;
    		long remainder = count - quotient * TEN_THOUSAND_LIMIT;
    		String formatString = null;
    	    if (remainder > 0) {
    	    	if (quotient > MAX_LIMIT)
    	    		quotient = MAX_LIMIT;
    	    	formatString = res.getString(R.string.ten_thousand_notint);
    	    } else if (remainder == 0){
    	    	// An exact multiple above 90000 is also capped at 9 and switches to the notint
    	    	// string, since 9 no longer matches the count; 120000 gives 9 with
    	    	// ten_thousand_notint.
    	    	if (quotient > MAX_LIMIT) {
    	    		quotient = MAX_LIMIT;
    	    		formatString = res.getString(R.string.ten_thousand_notint);;
    	    	} else {
    	    		formatString = res.getString(R.string.ten_thousand_int);
    	    	}
    	    }
    	    retValue.append(String.format(formatString,quotient));
    	} else if (count >= THOUSAND_LIMIT) {
    		// 1500 gives quotient 1 and remainder 500, so it uses thousand_notint, while 2000 uses
    		// thousand_int with 2.
    		long  quotient = count/THOUSAND_LIMIT;
    		long remainder = count - quotient * THOUSAND_LIMIT;
    		String formatString = null;
    	    if (remainder > 0) {
    	    	formatString = res.getString(R.string.thousand_notint);
    	    } else if (remainder == 0){
    	    	formatString = res.getString(R.string.thousand_int);
    	    }
    	    retValue.append(String.format(formatString,quotient));
    	} else if (count < THOUSAND_LIMIT) {
    	    retValue.append(count);
    	}
    	return retValue.toString();
    }
    
    private static void print(String message){
    	Log.i(TAG,""+message);
    }
    
    
	//返回第一个有照片的位置，先查下一级
	public static  GeoPlace findFirstPhotoPlace(List plist) {
		// Depth-first search in list order that checks a box's descendants before its own places,
		// returning the first MapPlace with non-null media, or null if none has any.
		if (plist == null || plist.isEmpty()) {
			return null;
		}

		for(Box b: (List<Box>) plist) {
			GeoPlace restmp = findFirstPhotoPlace(b.getNextLevelBox());
			if (restmp == null) {
				if (b != null ) {
					List glist = b.getAllPlace();
					for (Object t: glist) {
						MapPlace m = (MapPlace)t;
						if (m.media != null) {//有照片
							return m;
						}
				    }
				}
			}	
			else {
				return restmp;
			}
	    }
		
			return null;
	}
	
    /**
     * For each box, gathers its descendants newZoom levels down into a fresh list, sets that list
     * as the box's targets and appends the box itself to list; a box without children gets an
     * empty list.
     */
    public static void unexpandBoxes(Collection boxes, int newZoom,List list, JiaoYinAutoNaviMap mapView) {
		if (newZoom > 0) {
		   for(Object o : boxes) {
			  Box b = (Box)o;
			  List fromList = new LinkedList();
			  List plist = b.getNextLevelBox();
			  if (plist != null) {
			    doUnexpandBoxes(b,plist,newZoom,fromList,mapView);
			  }
			  ((AutoNaviMapMarkerItem)b).setTargets(fromList);
			  list.add(b);
		   }
		}
    }
    
    /**
     * Same as the AutoNavi overload, storing the gathered boxes through MapMarkerItem.setItems.
     */
    public static void unexpandBoxes(Collection boxes, int newZoom,List list, JiaoYinMap mapView) {
		if (newZoom > 0) {
		   for(Object o : boxes) {
			  Box b = (Box)o;
			  List fromList = new LinkedList();
			  List plist = b.getNextLevelBox();
			  if (plist != null) {
			    doUnexpandBoxes(b,plist,newZoom,fromList,mapView);
			  }
			  ((MapMarkerItem)b).setItems(fromList);
			  list.add(b);
		   }
		}
    }

}

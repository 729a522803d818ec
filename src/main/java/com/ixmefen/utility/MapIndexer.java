/*
 * Builds a quadtree index of places, one sorted map per level from a left-aligned
 * two-bit-per-level hash prefix to a Box. addGeoPlace hashes a place's coordinates through
 * geoHash, whose listener calls doAddGeoPlace at every level; each level's Box is chained to the
 * one above, so boxes form a tree across the maps. The static geoHashes methods sample a
 * latitude/longitude rectangle on the grid of one level to collect the hashes of cells it touches,
 * and geoBox gives the bounds of one cell.
 */
package com.ixmefen.utility;

import android.app.PendingIntent;
import android.graphics.Rect;
import android.util.Log;
import android.util.Pair;

import com.xd.jiaoyin.JYApplication;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import junit.framework.Assert;

public class MapIndexer {

	/**
	 * Top two bits; an arithmetic right shift of a negative long copies the sign bit, so each
	 * shift-and-OR in the constructor widens the mask by two bits.
	 */
	public static final long LEVEL_MASK = 0xc000000000000000L;
	
	public static final int LATITUDEE6_MAX = 90000000;
	public static final int LATITUDEE6_MIN = -90000000;
	public static final int LONGITUDEE6_MAX = 180000000;
	public static final int LONGITUDEE6_MIN = -180000000;

	/**
	 * The assertion caps levels at 32, since each level takes two bits of a 64-bit hash.
	 */
	public MapIndexer(int levelCount, BoxFactory factory) {
		Assert.assertTrue(64 >= levelCount * 2);
		
		if (masks_ == null) {
			masks_ = new long[levelCount];
		}
		
		long mask = 0L;
		indexers_ = new ArrayList(levelCount);
		for (int i = 0; i < levelCount; ++i) {
			indexers_.add(new TreeMap());
			// Trace: 0 gives 0xc000000000000000, then 0xf000000000000000, then 0xfc00000000000000,
			// so masks_[i] keeps the top 2*(i+1) bits.
			mask = (mask >> 2) | LEVEL_MASK;
			masks_[i] = mask;
		}
		
		boxFactory_ = factory;
	}

	/**
	 * The place must carry the point type that matches JYApplication.mapsAvailable, because only
	 * that getter is read.
	 */
	public void addGeoPlace(GeoPlace place) {
		int latitudeE6 = 0;
		int longitudeE6 = 0;
		
		if(JYApplication.mapsAvailable){
			 com.google.android.maps.GeoPoint geo = place.getGeo();
	         latitudeE6 = geo.getLatitudeE6();
	         longitudeE6 = geo.getLongitudeE6();
		}else{   
    	     com.amap.mapapi.core.GeoPoint geoAuto = place.getAutoGeo();
	         latitudeE6 = geoAuto.getLatitudeE6();
	         longitudeE6 = geoAuto.getLongitudeE6();
		 }
		try {
			// The listener keeps the box it returned for the previous level, so any box created at
			// level i becomes a child of the level i-1 box, new or existing.
			long key = geoHash(latitudeE6, longitudeE6, getLevelCount(),
					new HashListener() {
						private Box prevLevelBox_;

						@Override
						public boolean onHash(int latitudeE6, int longitudeE6,
								long hash, int level) {
							prevLevelBox_ = doAddGeoPlace(place, level, hash,
									prevLevelBox_);
							return true;
						}
					});
			// The key is the full-depth hash, left-aligned, from which findBox can recover any
			// level's prefix.
			place.setKey(key);
		} catch (PendingIntent.CanceledException e) {
		}
	}

	/**
	 * Every other member dereferences these fields, so the indexer cannot be used after this call.
	 */
	public void clear() {
		if (indexers_ != null) {
			indexers_.clear();
		}

		indexers_ = null;
		masks_ = null;
		boxFactory_ = null;
	}

	public Box findBox(int level, long hash) {
		// Masking a full-depth hash keeps only this level's prefix, which is the form
		// doAddGeoPlace stores as a key.
		return (Box) getIndexer(level).get(hash & masks_[level]);
	}

	public Map getIndexer(int level) {
		return (Map) indexers_.get(level);
	}

	public int getLevelCount() {
		return indexers_.size();
	}

	public long getLevelHashMask(int level) {
		// Levels past the array get 0, which keeps no bits; a negative level still throws.
		return level >= masks_.length ? 0L : masks_[level];
	}

	/**
	 * TreeMap values come in ascending signed order of their prefix keys.
	 */
	public Collection getPlaces(int level) {
		return getIndexer(level).values();
	}

	// Quadtree hash: each level appends two bits (bit 0 = east half, bit 1 = north half),
	// left-aligned in the returned long.
	public static long geoHash(int latitudeE6, int longitudeE6, int level,
			HashListener listener) throws PendingIntent.CanceledException {

			Assert.assertTrue(64 >= level * 2);
			Assert.assertTrue("lati:"+latitudeE6+" longi:"+longitudeE6,LATITUDEE6_MIN<=latitudeE6&& LATITUDEE6_MAX>=latitudeE6 && LONGITUDEE6_MIN<=longitudeE6&& LONGITUDEE6_MAX>=longitudeE6);
			
			long code = 0;
			// Rect.top holds the minimum latitude and bottom the maximum, so "top" is the south
			// edge here.
			Rect rect = new Rect(-LONGITUDEE6_MAX, -LATITUDEE6_MAX,
					LONGITUDEE6_MAX, LATITUDEE6_MAX);
			for (int i = 0; i < level; ++i) {
				int offset = 0;

				int middleX = (rect.left + rect.right) / 2;
				// Only a coordinate greater than the midpoint sets the bit, so one exactly on the
				// midline lands in the west or south half.
				if (Float.compare(longitudeE6, middleX) > 0) {
					offset += 1;
				}

				int middleY = (rect.top + rect.bottom) / 2;
				if (Float.compare(latitudeE6, middleY) > 0) {
					offset += 2;
				}

				offset &= 3;
				// Trace for latitude 10000000, longitude 100000000: level one gives 3 (east and
				// north); level two splits at 90000000 and 45000000, giving 1, so code is 0b1101,
				// 0xd000000000000000 after the final shift.
				code = (code << 2) | offset;

				switch (offset) {
				case 0:
					rect.bottom = middleY;
					rect.right = middleX;
					break;
				case 1:
					rect.bottom = middleY;
					rect.left = middleX;
					break;
				case 2:
					rect.top = middleY;
					rect.right = middleX;
					break;
				case 3:
					rect.top = middleY;
					rect.left = middleX;
					break;
				}
				// The listener gets the prefix so far shifted to the top bits, and a zero-based
				// level; returning false aborts with CanceledException.
				if (listener != null
						&& !listener.onHash(latitudeE6,
								longitudeE6,
								code << (64 - (i + 1) * 2), i)) {
					throw new PendingIntent.CanceledException();
				}
			}
			// Left-aligns the code; with level 0 the code stays 0.
			code <<= 64 - level * 2;

		return code;
	}

	/**
	 * Hashes at depth level+1; a cancel inside a sub-range returns null, while a cancel while
	 * hashing the corners throws.
	 */
	public static Set geoHashes(int StartLatitudeE6, int StartLongitudeE6,
			int endLatitudeE6, int endLongitudeE6, int level,
			HashListener listener) throws PendingIntent.CanceledException {
		
		android.util.Log.i("indexer", "start global location Latitude is:"+StartLatitudeE6);
		android.util.Log.i("indexer", "start global location Longitude is:"+StartLongitudeE6);
		android.util.Log.i("indexer", "end global location Latitude is:"+endLatitudeE6);
		android.util.Log.i("indexer", "end global location Longitude is:"+endLongitudeE6);
		
		Set list = new TreeSet();
		// geoHash runs once for this log and again for the add, so a listener sees each corner's
		// levels twice.
		Log.d("indexer", String.format("add hash: 0x%x", geoHash(StartLatitudeE6, StartLongitudeE6,
				level + 1, listener)));
		list.add(geoHash(StartLatitudeE6, StartLongitudeE6,
				level + 1, listener));
		Log.d("indexer", String.format("add hash: 0x%x", geoHash(endLatitudeE6, endLongitudeE6,
				level + 1, listener)));
		list.add(geoHash(endLatitudeE6, endLongitudeE6,
				level + 1, listener));
		Set temp;

		// A start at or east of the end is read as crossing ±180 degrees, so the range is split
		// into start..180 and -180..end; equal longitudes therefore cover the whole circle.
		if (StartLongitudeE6 >= endLongitudeE6) {
			android.util.Log.i("indexer", "startLongitude is:"+StartLongitudeE6);
			android.util.Log.i("indexer", "endLongitude is:"+endLongitudeE6);
			list.add(geoHash(endLatitudeE6, 180000000, level + 1, listener));
			list.add(geoHash(StartLatitudeE6, -180000000, level + 1, listener));
			temp = geoHashesWithoutStartEnd(StartLatitudeE6, StartLongitudeE6,
					endLatitudeE6, 180000000, level, listener);
			if (null == temp) {
				return null;
			}
			list.addAll(temp);

			temp = geoHashesWithoutStartEnd(StartLatitudeE6, -180000000,
					endLatitudeE6, endLongitudeE6, level, listener);
			if (null == temp) {
				return null;
			}
			list.addAll(temp);

		} else {
			temp = geoHashesWithoutStartEnd(StartLatitudeE6, StartLongitudeE6,
					endLatitudeE6, endLongitudeE6, level, listener);
			if (null != temp) {
				list.addAll(temp);
			} else {
				android.util.Log.i("indexer", " null == temp");
				return null;
			}
		}
		
		android.util.Log.i("indexer", "level is:"+level);
		android.util.Log.i("indexer", "hash list size is:"+list.size());
		
		Iterator it = list.iterator();
		while(it.hasNext()){
			android.util.Log.i("indexer", String.format("hash is 0x%x",it.next()));
		}

		return list;
	}
	
	/**
	 * Samples a grid of points spaced one cell apart from the start corner, hashing each; the
	 * exact start and end corners are skipped because geoHashes has already added them.
	 */
	private static Set geoHashesWithoutStartEnd(int StartLatitudeE6,
			int StartLongitudeE6, int endLatitudeE6, int endLongitudeE6,
			int level, HashListener listener) {
		try {
			Assert.assertTrue(StartLatitudeE6 <= endLatitudeE6);
			Assert.assertTrue(StartLongitudeE6 <= endLongitudeE6);

			Set list = new TreeSet();

			// Level 2 gives x = 8 cells per axis: 45000000 of longitude and 22500000 of latitude
			// per cell.
			int x = (int) Math.pow(2, level + 1);
			int partLongitudeE6 = LONGITUDEE6_MAX * 2 / x;
			int partLatitudeE6 = LATITUDEE6_MAX * 2 / x;

			Log.d("indexer", "level: " + level + "latitude range: ["
					+ StartLatitudeE6 + "," + endLatitudeE6 + "] part:"
					+ partLatitudeE6);
			Log.d("indexer", "level: " + level + "longitude range: ["
					+ StartLongitudeE6 + "," + endLongitudeE6 + "] part:"
					+ partLongitudeE6);

			int longitude = StartLongitudeE6;
			for (; longitude <= endLongitudeE6; longitude += partLongitudeE6) {
				geoLatitudeHashesWithoutStartEnd(longitude, StartLatitudeE6, endLatitudeE6, StartLongitudeE6,
						endLongitudeE6, level, listener, partLatitudeE6, list);
			}
			// After the loop longitude is past the end; if it shares the end's truncated band, the
			// end column may have been stepped over, so it is sampled too. Example with part
			// 45000000: start 10000000, end 50000000 samples only 10000000, then 55000000/part
			// equals 50000000/part, so 50000000 is added.
			if((longitude/partLongitudeE6) == (endLongitudeE6/partLongitudeE6)){
				geoLatitudeHashesWithoutStartEnd(endLongitudeE6, StartLatitudeE6,
						endLatitudeE6, StartLongitudeE6, endLongitudeE6, level, listener, partLatitudeE6, list);
			}
			return list;
		} catch (PendingIntent.CanceledException e) {

			return null;
		}
	}
	
	/**
	 * Hashes one column of latitudes for a fixed longitude, adding into the shared set; a cancel
	 * propagates to the caller.
	 */
	private static void geoLatitudeHashesWithoutStartEnd(int longitude,int StartLatitudeE6, int endLatitudeE6, int StartLongitudeE6,
			int endLongitudeE6,int level, HashListener listener, int partLatitudeE6, Set list)
			throws PendingIntent.CanceledException {
		
		long lastHash = 0;
		int latitude = StartLatitudeE6;
		for(; latitude <= endLatitudeE6; latitude+=partLatitudeE6){
			
			if(latitude == StartLatitudeE6 && longitude == StartLongitudeE6){
				continue;
			}
			
			if(latitude == endLatitudeE6 && longitude == endLongitudeE6){
				continue;
			}
 			
			long hash = geoHash(latitude, longitude, level + 1, listener);
			Log.d("indexer", String.format("add hash: 0x%x", hash));
			list.add(hash);
			lastHash = hash;
		}
		
		// Mirrors the longitude step for latitude: if the end band was stepped over, the end
		// latitude is hashed, skipping it when it matches the last hash added.
		if(longitude != endLongitudeE6){
			if((latitude/partLatitudeE6) == (endLatitudeE6/partLatitudeE6)){
				long hash = geoHash(endLatitudeE6, longitude, level + 1, listener);
				Log.d("indexer","latitude:" +latitude+",endLatitude"+endLatitudeE6+",longitude:"+longitude+"endLogitude"+endLongitudeE6);
				Log.d("indexer", String.format("try add hash: 0x%x", hash));
				if(lastHash != hash){
					Log.d("indexer", String.format("lastHash != hash add hash: 0x%x", hash));
					list.add(hash);
				}
			}
		}
	}

	/**
	 * Returns the level's box so the next level can attach its new box beneath it.
	 */
	final Box doAddGeoPlace(GeoPlace place, int level, long code,
			Box prevLevelBox) {
		Box box = (Box) getIndexer(level).get(code);
		if (box == null) {
			if (boxFactory_ != null) {
				box = boxFactory_.createBox(place, level);
			} else {
				box = new Box(place, level);
			}
			if (prevLevelBox != null) {
				prevLevelBox.addBox(box);
			}
			getIndexer(level).put(code, box);
		} else {
			GeoPlace other = box.getPlace();
			// isMoreSpecialThan is true only for a null other, so the representative is replaced
			// only when the box has none; the displaced value then goes on as place.
			if (place.isMoreSpecialThan(other)) {
				box.setPlace(place);
				place = other;
			}

			// Extra places are listed only at the deepest level; shallower boxes just count them.
			if (getLevelCount() - 1 == level) {
				box.addPlace(place);
			}
		}
		// Counts every place passed through this box, whether it created the box or not.
		box.increasePlaceCount();
		return box;
	}

	/**
	 * Returns the two opposite corners of the depth level+1 cell holding the point. Example at
	 * level 0: parts are 180000000 and 90000000; latitude 10000000, longitude 100000000 give i = j
	 * = 1, so corners (0, 0) and (90000000, 180000000).
	 */
	public static Pair geoBox(int latitudeE6, int longitudeE6, int level) {
		android.util.Log.i("indexer", "geoBox: latitude="+latitudeE6+", longitude="+longitudeE6);
		double m = Math.pow(2, level + 1);
		int l = (int) m;

		int longitudePart = LONGITUDEE6_MAX * 2 / l;
		int latitudePart = LATITUDEE6_MAX * 2 / l;
		int i = (longitudeE6 - LONGITUDEE6_MIN) / longitudePart;
		int j = (latitudeE6 - LATITUDEE6_MIN) / latitudePart;

		GeoPoint left = new GeoPoint(j * latitudePart + LATITUDEE6_MIN, i
				* longitudePart + LONGITUDEE6_MIN);
		GeoPoint right = new GeoPoint(latitudePart + left.getLatitudeE6(),
				longitudePart + left.getLongitudeE6());
		return new Pair(left, right);
	}

	/**
	 * One TreeMap per level, from prefix hash to Box.
	 */
	private List indexers_;
	private long[] masks_;
	private BoxFactory boxFactory_;

	/**
	 * place_ is the box's representative; allPlaces_ holds further places, filled only at the
	 * deepest level; placeCount_ counts all.
	 */
	public static class Box {
		private GeoPlace place_;
		private List nextLevelBoxes_;
		private List allPlaces_;
		private int placeCount_;
		private int level_;
		
		public Box(GeoPlace place,  int level) {
			place_ = place;
			level_ = level;
		}
		
		public void addBox(Box box) {
			if (nextLevelBoxes_ == null) {
				nextLevelBoxes_ = new LinkedList();
			}
			
			nextLevelBoxes_.add(box);
		}
		
		public void addPlace(GeoPlace place) {
			if (place != null) {
				if (allPlaces_ == null) {
					allPlaces_ = new LinkedList();
				}
				
				allPlaces_.add(place);
			}
		}
		
		/**
		 * Returns a new list, representative first.
		 */
		public List getAllPlace() {
			List result = new LinkedList();
			result.add(place_);
			if (allPlaces_ != null) {
				result.addAll(allPlaces_);
			}
			return result;
		}
		
		public int getLevel() {
			return level_;
		}

		/**
		 * Null until a child box has been added.
		 */
		public List getNextLevelBox() {
			return nextLevelBoxes_;
		}

		public GeoPlace getPlace() {
			return place_;
		}
		
		public int getPlaceCount() {
			return placeCount_;
		}
		
		public void increasePlaceCount() {
			++placeCount_;
		}
		
		public void setPlace(GeoPlace place) {
			place_ = place;
		}
	}

	public interface BoxFactory {
		public Box createBox(GeoPlace place,  int level);
	}

	/**
	 * Only one of the two point fields is set by each constructor; the other stays null.
	 */
	public static class GeoPlace {
		public GeoPlace( com.google.android.maps.GeoPoint geo) {
			geo_ = geo;
		}
		
		public GeoPlace( com.amap.mapapi.core.GeoPoint geoAuto) {
			geoAuto_ = geoAuto;
		}

		public com.amap.mapapi.core.GeoPoint getAutoGeo() {
			return geoAuto_;
		} 
		public com.google.android.maps.GeoPoint getGeo() {
			return geo_;
		}

		public long getKey() {
			return key_;
		}
		
		public boolean isMoreSpecialThan(GeoPlace other)  {
			if(other == null) {
				return true;
			}
			return false;
			
		}
		
		public void setKey(long key) {
			key_ = key;
		}
		
		private  com.google.android.maps.GeoPoint geo_;
		private com.amap.mapapi.core.GeoPoint geoAuto_;
		private long key_;
	}

	/**
	 * Called once per level by geoHash; false cancels the whole hash.
	 */
	public interface HashListener {
		boolean onHash( int latitude,  int latitudeLongitude, long hashCode, int level);
	}
}

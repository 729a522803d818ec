/*
 * Keeps a map overlay's markers in step with the map's zoom level. setOnMapChangedListener
 * installs the overlay and a listener that, each time the map stops moving, compares the new low
 * zoom index with oldZoomLevel_. It then calls updatePlacesToMap for the same level, expand for a
 * deeper one or unExpand for a shallower one. Each of these reads places from mapIndexer_. When
 * there are more than PLACE_COUNT_LIMIT places, it refetches only those in the visible area grown
 * by one span on every side, passing the previous box to MapIndexerHelper.getHashList. The result
 * becomes the overlay's items and the view is redrawn, so setOnMapChangedListener must run before
 * any of the three, since they write to the overlay it creates.
 */
package com.ixmefen.utility;

import android.app.PendingIntent;
import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.ixmefen.widget.MapMarkerItem;
import com.ixmefen.widget.ItemListUpdater;
import com.ixmefen.widget.JiaoYinMap;
import com.ixmefen.widget.MapChangeListenerEx;
import com.ixmefen.widget.MapViewEx;
import com.xd.jiaoyin.PhotoMapGoogleActivity;
import com.xd.jiaoyin.R;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class PhotoMapGoogleWrapper{

	/**
	 * Number of visible spans added on each side of the screen box in getScreenGeoPoint; at 1 the
	 * box covers three spans in each direction.
	 */
	public static final int EXPAND_SPAN_FACTOR = 1;
	/**
	 * Corners of the box last passed to MapIndexerHelper.getHashList; Integer.MAX_VALUE marks that
	 * no box has been computed yet.
	 */
	private int oldStartLatitude_ = Integer.MAX_VALUE;
	private int oldStartLongitude_ = Integer.MAX_VALUE;
	private int oldEndLatitude_ = Integer.MAX_VALUE;
	private int oldEndLongitude_ = Integer.MAX_VALUE;;
	/**
	 * Zoom index recorded at the last stop of the map; -1 until setOnMapChangedListener reads the
	 * low zoom index. expand and unExpand may move it so an animation spans at most three levels.
	 */
	int oldZoomLevel_ = -1;
	/**
	 * Created and added to the map overlays by setOnMapChangedListener; null before that and after
	 * clearData.
	 */
	private ItemListUpdater animationGoogleOverlay_ = null;
	MapIndexer mapIndexer_ = null;
	private int heightPixels_ = -1;
	/**
	 * Above this many places at a level, only the places around the screen are fetched.
	 */
	private final int PLACE_COUNT_LIMIT = 20;
	
	
	public PhotoMapGoogleWrapper(int screenHeight) {
		heightPixels_ = screenHeight;
	}
	public PhotoMapGoogleWrapper(MapIndexer mapIndexer, int heightPixels) {
		mapIndexer_ = mapIndexer;
		heightPixels_ = heightPixels;
	}

	final void expand(int mapCurrentLevel, int mapMaxZoomLevel, JiaoYinMap currentMapView) {
		// Receives the previous zoom index as mapMaxZoomLevel. A jump of more than three levels
		// animates only the last three: from 5 to 10, 10 - 5 = 5 > 3, so oldZoomLevel_ becomes 7
		// and boxes expand over 3 levels.
		if (mapCurrentLevel - mapMaxZoomLevel > 3) {
			oldZoomLevel_ = mapCurrentLevel - 3;
		}

		List items = null;
		try {
			// Boxes are read at the previous, coarser level oldZoomLevel_ and split open toward
			// mapCurrentLevel.
			Collection places = mapIndexer_.getPlaces(oldZoomLevel_);
			if (places.size() > PLACE_COUNT_LIMIT) {
				places = getPlaces(heightPixels_, currentMapView, oldZoomLevel_);
			}
			IxmeFenLog.i("oldZoomLevel is :" + oldZoomLevel_);
			IxmeFenLog.i("mapCurrentLevel is :" + mapCurrentLevel);
			if ((places != null) && (!places.isEmpty())) {
				items = new LinkedList();
				MapIndexerHelper.expandBoxes(places, mapCurrentLevel - oldZoomLevel_, items, currentMapView);
			}
			// items is still null when no places were found, so setItems receives null; a
			// CanceledException skips this and the view is not invalidated.
			animationGoogleOverlay_.setItems(items);
			currentMapView.invalidate();
		} catch (PendingIntent.CanceledException e) {
			// if there was an error getting places,
			// then don't do anything
			return;
		}
	}
	
	/**
	 * The first argument, heightPixels_ at every call, is used as the y pixel of the bottom-left
	 * corner; mapCurrentLevel is the level whose boxes are read.
	 */
	private List getPlaces(int zoomLevel,  JiaoYinMap currentMapView, int mapCurrentLevel) throws PendingIntent.CanceledException {
		// get expanded map box
		Pair<GeoPoint, GeoPoint> startAndEndPoint = getScreenGeoPoint(zoomLevel, currentMapView);
		
		int newStartLatitude = startAndEndPoint.first.getLatitudeE6();
		int newStartLongitude = startAndEndPoint.first.getLongitudeE6();
		int newEndLatitude = startAndEndPoint.second.getLatitudeE6();
		int newEndLongitude = startAndEndPoint.second.getLongitudeE6();
		
		// This method prevents from loading the same expanded boxes again
		Set expandedBoxes = MapIndexerHelper.getHashList(
				oldStartLatitude_, 
				oldStartLongitude_, 
				oldEndLatitude_, 
				oldEndLongitude_,
				newStartLatitude, 
				newStartLongitude, 
				newEndLatitude,
				newEndLongitude, 
				mapCurrentLevel);
		
		// The new box is stored before the empty check, so the next call compares against it even
		// when this one loaded nothing.
		oldStartLatitude_ = newStartLatitude;
		oldStartLongitude_ = newStartLongitude;
		oldEndLatitude_ = newEndLatitude;
		oldEndLongitude_ = newEndLongitude;
		// Returning null makes the callers pass null to setItems.
		if (expandedBoxes == null || expandedBoxes.isEmpty() || mapIndexer_ == null) {
			return null;
		}
		return MapIndexerHelper.getPlacesLists(mapIndexer_, mapCurrentLevel, expandedBoxes);
	}
	
	private Pair<GeoPoint, GeoPoint> getScreenGeoPoint(int zoomLevel,  JiaoYinMap currentMapView) {
		
		// Spans are in microdegrees, like getLatitudeE6, so 180000000 and 360000000 are the full
		// latitude and longitude ranges.
		int latitudeSpan  = currentMapView.getMaxLatSpan();
		int longitudeSpan  = currentMapView.getMaxLonSpan();
		// a span that already covers the whole globe is not expanded
		double latitudeExpand = (180000000 == latitudeSpan) ? 0 :  latitudeSpan * EXPAND_SPAN_FACTOR;
		double longitudeExpand = (360000000 == longitudeSpan) ? 0 : longitudeSpan * EXPAND_SPAN_FACTOR;
		
		// The bottom-left corner is pixel x 0 at the given y; rightTopGeoPoint is only logged, and
		// the top-right corner used below is the bottom-left corner plus the spans.
		GeoPoint LeftBottomPoint = currentMapView.getProjection().fromPixels(0, zoomLevel);
		GeoPoint rightTopGeoPoint = currentMapView.getProjection().fromPixels(currentMapView.getWidth(), 0);
		Log.i("TEST", "LeftBottomGeoPoint geo Latitude is:" + LeftBottomPoint.getLatitudeE6());
		Log.i("TEST", "LeftBottomPoint geo Longitude is:" + LeftBottomPoint.getLongitudeE6());
		Log.i("TEST", "rightTopGeoPoint geo Latitude is:" + rightTopGeoPoint.getLatitudeE6());
		Log.i("TEST", "rightTopGeoPoint geo Longitude is:" + rightTopGeoPoint.getLongitudeE6());
		
		int latitudeLeftBottom = LeftBottomPoint.getLatitudeE6();
		int longitudeLeftBottom = LeftBottomPoint.getLongitudeE6();
		int latitudeRightTop  = latitudeLeftBottom + latitudeSpan;
		int longitudeRightTop = longitudeLeftBottom + longitudeSpan;
		
		Log.i("TEST", "latitudeSpan is:" + latitudeSpan);
		Log.i("TEST", "longitudeSpan is:" + longitudeSpan);
		Log.i("TEST", "leftBottom geo Latitude is:" + latitudeLeftBottom);
		Log.i("TEST", "leftBottom geo Longitude is:" + longitudeLeftBottom);
		Log.i("TEST", "rightTop geo Latitude is:" + latitudeRightTop);
		Log.i("TEST", "rightTop geo Longitude is:" + longitudeRightTop);
		
		// With factor 1 the box grows by a full span on each side: a bottom latitude of 30000000
		// and a span of 10000000 give a top of 40000000, which expands to 20000000 and 50000000.
		int expandedLeftBottomLat = (int) (latitudeLeftBottom - latitudeExpand);
		int expandedLeftBottomLon = (int) (longitudeLeftBottom - longitudeExpand);
		int expandedRightTopLat = (int) (latitudeRightTop + latitudeExpand);
		int expandedRightTopLon = (int) (longitudeRightTop + longitudeExpand);
		
		// Latitude is clamped at the poles; each loop body runs at most once, because one
		// assignment brings the value into range.
		while(-90000000 > expandedLeftBottomLat) {
			expandedLeftBottomLat = -90000000;
		}
		
		/*
		 * 指定一个范围以内，达到旋转的效果
		 */
		while(-180000000 > expandedLeftBottomLon) {
			// Longitude wraps by adding 360000000 instead of clamping, so -200000000 becomes
			// 160000000. After wrapping, the start longitude can be larger than the end longitude.
			expandedLeftBottomLon = 180000000 - (-180000000 - expandedLeftBottomLon);
		}
		
		while(90000000 < expandedRightTopLat) {
			expandedRightTopLat = 90000000;
		}
		
		while(180000000 < expandedRightTopLon) {
			// Subtracts 360000000, so 200000000 becomes -160000000.
			expandedRightTopLon = expandedRightTopLon - 180000000 -180000000;
		}
		
		Log.i("TEST", "leftBottom geo Latitude expanded is:" + expandedLeftBottomLat);
		Log.i("TEST", "leftBottom geo Longitude expanded is:" + expandedLeftBottomLon);
		Log.i("TEST", "rightTop geo Latitude expanded is:" + expandedRightTopLat);
		Log.i("TEST", "rightTop geo Longitude expanded is:" + expandedRightTopLon);
		
		GeoPoint newStartGeoPoint = new GeoPoint(expandedLeftBottomLat, expandedLeftBottomLon);
		GeoPoint newEndGeoPoint = new GeoPoint(expandedRightTopLat, expandedRightTopLon);
		return new Pair<GeoPoint, GeoPoint>(newStartGeoPoint, newEndGeoPoint);
	}
	
	final void unExpand(int mapCurrentLevel, int mapMaxZoomLevel,  JiaoYinMap currentMapView) {
		// Receives the previous zoom index as mapMaxZoomLevel. A drop of more than three levels is
		// cut to three: from 12 to 6, oldZoomLevel_ becomes 9 and boxes collapse over 3 levels.
		if (mapMaxZoomLevel - mapCurrentLevel > 3) {
			oldZoomLevel_ = mapCurrentLevel + 3;
		}
		
		// get unexpanded boxes
		List items = null;
		try {
			// Unlike expand, boxes are read at the new, coarser level and merged from
			// oldZoomLevel_ down to it.
			Collection places = mapIndexer_.getPlaces(mapCurrentLevel);
			if (places.size() > PLACE_COUNT_LIMIT) {
				places = getPlaces(heightPixels_, currentMapView, mapCurrentLevel);
			}
			IxmeFenLog.i("oldZoomLevel is :" + oldZoomLevel_);
			IxmeFenLog.i("mapCurrentLevel is :" + mapCurrentLevel);
			if ((places != null) && (!places.isEmpty())) {
				items = new LinkedList();
				MapIndexerHelper.unexpandBoxes(places, oldZoomLevel_ - mapCurrentLevel, items, currentMapView);
			}
			animationGoogleOverlay_.setItems(items);
			currentMapView.invalidate();
		} catch (PendingIntent.CanceledException e) {
			// if there was an error getting places,
			// then don't do anything
			return;
		}
	}
	
	/**
	 * Used when the level did not change, e.g. after a pan. Every place must be a MapIndexer.Box
	 * that is also a MapMarkerItem, or the casts throw.
	 */
	final void updatePlacesToMap(JiaoYinMap currentMapView, int zoomLevel) {
		try {
			List items = null;
			Collection places = mapIndexer_.getPlaces(zoomLevel);
			if (places.size() > PLACE_COUNT_LIMIT) {
				places = getPlaces(heightPixels_, currentMapView, zoomLevel);
			}
			if ((places != null) && (!places.isEmpty())) {
				items = new LinkedList();
				
				// Each place is shown as it is, with no expanding or collapsing.
				for(Object i : places) {
					MapIndexer.Box address = (MapIndexer.Box) i;
					IxmeFenLog.i("updatePlacesToMap places latitude is :" + address.getPlace().getGeo().getLatitudeE6());
					IxmeFenLog.i("updatePlacesToMap places latitude is :" + address.getPlace().getGeo().getLongitudeE6());
					items.add((MapMarkerItem) address);
				}
			}
			animationGoogleOverlay_.setItems(items);
			currentMapView.invalidate();
		} catch (PendingIntent.CanceledException e) {
			// if there was an error getting places,
			// then don't do anything
			return;
		}
	}
	
	public void clearData(Context parentContext) {
		// parentContext must be a PhotoMapGoogleActivity whose layout has R.id.mapview, or the
		// casts fail; the other context-taking methods have the same rule.
		JiaoYinMap currentMapView = ((JiaoYinMap)((PhotoMapGoogleActivity)parentContext).findViewById(R.id.mapview));
		
		currentMapView.setContext(null);
		// With mapIndexer_ null, the change listener stops updating markers.
		mapIndexer_ = null;
		animationGoogleOverlay_ = null;
	}
	
	public int getMapLevelsCount(Context parentContext) {
		JiaoYinMap currentMapView = ((JiaoYinMap)((PhotoMapGoogleActivity)parentContext).findViewById(R.id.mapview));
		return currentMapView.getMaxZoomIndex();
		
	}
	
	public void initMap(Context parentContext, long userId) {
		// set buit in zoom controls
		JiaoYinMap currentMapView = ((JiaoYinMap)((PhotoMapGoogleActivity)parentContext).findViewById(R.id.mapview));	
		
		// Turns zoom controls and the traffic layer on and satellite imagery off, then hands the
		// user id and context to the view.
		currentMapView.setBuiltInZoomControls(true);
		currentMapView.setTraffic(true);
		currentMapView.setSatellite(false);
		currentMapView.setUserId(userId);
		currentMapView.setContext(parentContext);
	}
	
	public void setMapIndexer(MapIndexer mapIndexer) {
		mapIndexer_ = mapIndexer;
	}
	
	public void setOnMapChangedListener(final Context parentContext) {
		final JiaoYinMap currentMapView = ((JiaoYinMap)((PhotoMapGoogleActivity)parentContext).findViewById(R.id.mapview));

		MapController mapController = currentMapView.getController();
		// Starts the map at zoom 2 and records the resulting low zoom index as the baseline for
		// the first comparison.
		mapController.setZoom(2);
		
		oldZoomLevel_ = currentMapView.getLowZoomIndex(); 
		// set animation item list overlay
		animationGoogleOverlay_ = new ItemListUpdater();
		currentMapView.getOverlays().add(animationGoogleOverlay_);
		currentMapView.notifyMapChanged();
		
		currentMapView.setMapChangeListener(new MapChangeListenerEx() {
			@Override
			public void onMapChangingStoped(MapViewEx mapView) {
				// refresh, expand or unexpand places according to the zoom change
				int zoomLevel = currentMapView.getLowZoomIndex();
				
				// Without an indexer nothing is drawn and oldZoomLevel_ is left unchanged.
				if (mapIndexer_ != null) {
					if (zoomLevel == oldZoomLevel_) {
						updatePlacesToMap(currentMapView, zoomLevel);
					} else if (zoomLevel > oldZoomLevel_) {
						expand(zoomLevel, oldZoomLevel_, currentMapView);
					} else if (zoomLevel < oldZoomLevel_) {
						unExpand(zoomLevel, oldZoomLevel_, currentMapView);
					}
					
					// Overwrites any three-level cap set by expand or unExpand, so the next stop
					// compares against the level actually shown.
					oldZoomLevel_ = zoomLevel;
				}
			}
		});
	}
}
